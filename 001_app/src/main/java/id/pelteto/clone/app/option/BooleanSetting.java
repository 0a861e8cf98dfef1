/*
 * Toggles a Boolean public field of CloneSettings, named in the constructor, through reflection,
 * and reports its value as the checked state.
 */
package id.pelteto.clone.app.option;

import id.pelteto.clone.app.CloneSettings;

import java.lang.reflect.Field;

public class BooleanSetting extends Option {
    /**
     * Zero means no summary, in which case getSummary returns null.
     */
    private final int summaryRes;
    private final Field settingField;

    public BooleanSetting(int iconRes, int titleRes, int summaryRes, String fieldName) {
        super(iconRes, titleRes);
        this.summaryRes = summaryRes;
        try {
            // getField finds only public fields, so an unknown name fails construction with a
            // RuntimeException.
            settingField = CloneSettings.class.getField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Boolean getChecked() {
        try {
            return (Boolean) settingField.get(cloneSettings);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected CharSequence getSummary() {
        if (summaryRes != 0) {
            return context.getText(summaryRes);
        }
        return null;
    }

    @Override
    protected void showDialog() {
        try {
            // Flips the stored value (true becomes false) and then calls refreshAndBroadcast; a
            // null in the field throws NullPointerException when unboxed.
            settingField.set(cloneSettings, !(Boolean) settingField.get(cloneSettings));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        refreshAndBroadcast();
    }
}
