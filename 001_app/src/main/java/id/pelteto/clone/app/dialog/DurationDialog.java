/*
 * Edits one integer duration field of a CloneSettings, shown as a number and a unit of seconds,
 * minutes or hours. The field is named at construction and reached by reflection. The constructor
 * reads the stored seconds and splits them into the largest unit that divides them exactly. OK
 * parses the text and multiplies it back to seconds, Reset writes 0, and Cancel writes nothing.
 * formatDuration uses the same split to build a plural label, and show sets up the text field once
 * the dialog exists.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.SpinnerDialogBinding;
import util.ViewUtils2;
import util.appcompat.AppCompatDialogHelper;

import java.lang.reflect.Field;

public class DurationDialog extends AlertDialog.Builder {

    private static final String TAG = "v";
    private DurationState state = new DurationState();
    private final Field settingField;
    private CloneSettings settings;
    private final View view;
    
    public DurationDialog(Context context, CloneSettings target, int titleId, String fieldName) {
        super(context);
        settings = target;
        try {
            // getField only finds public fields, so an unknown or non-public name makes the
            // constructor throw a RuntimeException.
            settingField = CloneSettings.class.getField(fieldName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        final int value = readValue();
        // Zero is shown as 0 minutes. Otherwise hours win over minutes: 7200 gives "2" hours,
        // while 90 is not a whole number of minutes and stays "90" seconds.
        if (value == 0) {
            state.value = "0";
            state.unit = 1; // minutes
        } else if (value % (60 * 60) == 0) {
            state.value = Integer.toString(value / 60 / 60);
            state.unit = 2; // hours
        } else if (value % 60 == 0) {
            state.value = Integer.toString(value / 60);
            state.unit = 1; // minutes
        } else {
            state.value = Integer.toString(value);
            state.unit = 0; // seconds
        }
        final SpinnerDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.duration_dialog, null, false);
        binding.setData(state);
        setTitle(titleId);
        view = binding.getRoot();
        setView(view);
        setNeutralButton(R.string.label_reset, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    writeValue(0);
                }
            });
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    int value;
                    try {
                        value = Integer.parseInt(state.value);
                    } catch (NumberFormatException e) {
                        // leave the setting unchanged on invalid input
                        return;
                    }
                    // Unit index 0, 1 or 2 maps to a multiplier of 1, 60 or 3600 seconds, so "5"
                    // minutes stores 300. Any other unit index stores nothing.
                    if (state.unit == 0) {
                        writeValue(value);
                    }
                    else if (state.unit == 1) {
                        writeValue(value * 60);
                    }
                    else if (state.unit == 2) {
                        writeValue(value * 60 * 60);
                    }
                }
            });
    }

    private int readValue() {
        try {
            return (Integer) settingField.get(settings);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private void writeValue(int value) {
        try {
            settingField.set(settings, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Returns null for 0, so callers can treat zero as unset. 5400 yields the minutes plural for
     * 90, because it is not a whole number of hours.
     */
    public static String formatDuration(Context context, int value) {
        if (value == 0) {
            return null;
        } else if (value % (60 * 60) == 0) {
            int hours = value / 60 / 60;
            return context.getResources().getQuantityString(R.plurals.plural_hours, hours, hours);
        } else if (value % 60 == 0) {
            int minutes = value / 60;
            return context.getResources().getQuantityString(R.plurals.plural_minutes, minutes, minutes);
        } else {
            int seconds = value;
            return context.getResources().getQuantityString(R.plurals.plural_seconds, seconds, seconds);
        }
    }

    @Override
    public AlertDialog show() {
        // The EditText setup runs after super.show(), because the dialog it attaches to exists
        // only then. Any failure is logged and the dialog is still returned.
        AlertDialog dialog = super.show();
        try {
            EditText editText = ViewUtils2.findChildOfType(view, EditText.class);
            ViewUtils2.prepareInput(editText);
            AppCompatDialogHelper.attachToDialog(editText, dialog);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return dialog;
    }
    
    /**
     * BaseObservable holder for the bound layout. value is free text, so it may not parse, and
     * unit is the 0, 1 or 2 index.
     */
    public static final class DurationState extends android.databinding.BaseObservable {
        public String value = "";
        public int unit;
    }
}
