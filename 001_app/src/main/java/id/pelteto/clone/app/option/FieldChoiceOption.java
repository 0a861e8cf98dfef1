/*
 * Binds an option to one public field of CloneSettings, found by name through reflection, and lets
 * the user set it from a fixed array of values. The current field value is matched by equals
 * against the choices. That index drives the summary label, the checked and active state, and the
 * preselected dialog row. A pick writes the value into the field, then closes the dialog and
 * refreshes after a short delay.
 */
package id.pelteto.clone.app.option;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import id.pelteto.clone.app.CloneSettings;

import java.lang.reflect.Field;

import org.apache.commons.lang3.ArrayUtils;

import util.appcompat.DialogBuilder;

public abstract class FieldChoiceOption extends Option {
    private static final String logTag = "h";

    protected final Field field;

    private final Object[] choices;
    // Resources
    private final int choicesResId;
    private Handler handler = new Handler();

    public FieldChoiceOption(final int iconRes, final int titleRes, final String fieldName, final Object[] choices, final int choicesResId) {
        super(iconRes, titleRes);
        try {
            // getField finds only public fields, including inherited ones. A wrong name fails at
            // construction with a RuntimeException.
            this.field = CloneSettings.class.getField(fieldName);
        } catch (final NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        this.choices = choices;
        this.choicesResId = choicesResId;
    }

    private int findCurrentIndex() {
        try {
            final Object value = field.get(cloneSettings);
            // Returns -1 when the value is not among the choices. Any reflection failure is logged
            // and also yields -1.
            return ArrayUtils.indexOf(getChoices(), value);
        } catch (final Exception e) {
            Log.w(logTag, e);
            return -1;
        }
    }

    protected boolean acceptChoice(final Object choice, DialogInterface dialog) {
        return true;
    }

    @Override
    public Boolean getChecked() {
        // Index 0 counts as off, so the first choice acts as the default, and -1 is off too. This
        // never returns null, so bind gives this option a switch preference.
        return findCurrentIndex() > 0;
    }

    @Override
    public boolean isActive() {
        return findCurrentIndex() > 0;
    }

    @Override
    protected CharSequence getSummary() {
        try {
            int index = findCurrentIndex();
            if (index == -1)
                return null;
            // Labels are matched to choices by position. A label array shorter than the choices
            // throws here, and the summary falls back to null.
            return getChoiceLabels()[index];
        } catch (Exception e) {
            Log.w(logTag, e);
            return null;
        }
    }

    @Override
    public void showDialog() {
        int index = findCurrentIndex();
        new DialogBuilder(context)
                .setTitle(titleRes)
                .setSingleChoiceItems(getChoiceLabels(), index, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        try {
                            final Object choice = getChoices()[which];
                            // Subclasses may reject a pick, and a rejected choice leaves the field
                            // and the dialog untouched.
                            if (acceptChoice(choice, dialog)) {
                                FieldChoiceOption.this.field.set(cloneSettings, choice);
                                // The field is written at once, but closing the dialog and
                                // refreshing wait 150 ms on the handler.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        refreshAndBroadcast();
                                    }
                                }, 150);
                            }
                        } catch (final Exception e) {
                            Log.w(logTag, e);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    protected Object[] getChoices() {
        return choices;
    }

    protected CharSequence[] getChoiceLabels() {
        return context.getResources().getTextArray(choicesResId);
    }
}
