/*
 * Edits a nullable Boolean field of CloneSettings, named in the constructor, as three states: null
 * for no change, true for enabled and false for disabled. getChecked reports true for either
 * explicit state. showDialog offers the three states in a single-choice dialog, writes the tapped
 * one back through setState and then refreshes.
 */
package id.pelteto.clone.app.option;

import android.content.DialogInterface;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;

import java.lang.reflect.Field;

import util.appcompat.ChoiceDialog;

public class TriStateSetting extends Option {
    private final int summaryRes;
    /**
     * Resolved once by name; an unknown name fails construction with a RuntimeException.
     */
    private final Field settingField;

    // Icon, title and summary arguments are shown for this setting
    public TriStateSetting(int iconRes, int titleRes, int summaryRes, String fieldName) {
        super(iconRes, titleRes);
        this.summaryRes = summaryRes;
        try {
            settingField = CloneSettings.class.getField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the current state reflectively; null is a valid result here and is never unboxed.
     */
    private Boolean getCachedName() {
        try {
            return (Boolean) settingField.get(cloneSettings);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected final void setState(Boolean enable) {
        try {
            settingField.set(cloneSettings, enable);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Boolean getChecked() {
        // Checked only when a state is set, so null shows as unchecked while both true and false
        // show as checked.
        return getCachedName() != null;
    }

    @Override
    protected final CharSequence getSummary() {
        if (summaryRes != 0) {
            return context.getText(summaryRes);
        }
        return null;
    }

    @Override
    protected void showDialog() {
        CharSequence[] labels = {
                context.getString(R.string.label_no_change),
                context.getString(R.string.label_enabled),
                context.getString(R.string.label_disabled)
        };
        // 0 = no change (null), 1 = enabled, 2 = disabled
        int selected = 0;
        // Maps the stored value to a list index (for example, false gives 2), so the dialog opens
        // with the current state selected.
        Boolean enable = getCachedName();
        if (enable != null) {
            selected = enable ? 1 : 2;
        }
        new ChoiceDialog(context)
                .setTitle(titleRes)
                .setSingleChoiceItems(labels, selected,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Each tap writes its state at once and closes the dialog; the
                                // cancel button has no listener, so it leaves the value unchanged.
                                if (which == 0) {
                                    setState(null);
                                } else if (which == 1) {
                                    setState(true);
                                } else {
                                    setState(false);
                                }
                                dialog.dismiss();
                                refreshAndBroadcast();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
