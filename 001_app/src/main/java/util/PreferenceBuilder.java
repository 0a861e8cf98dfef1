/*
 * Creates a preference tied by reflection to a public field of a target object. The caller sets
 * options with the chained setters, then build() asks the subclass for the preference, applies
 * icon and order, and seeds it from the field. It also installs a change listener that writes each
 * accepted value back to the same field. Subclasses supply createPreference and applyValue.
 */
package util;

import android.preference.Preference;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Builds a preference bound to a public field of a target object: the preference starts from the
 * field's value (or the default text when it is empty) and writes every accepted change back.
 */
public abstract class PreferenceBuilder {
    public static final String TAG = "PreferenceBuilder";

    public boolean autoSummary;
    protected String defaultText;
    protected Integer inputType;
    private Object target;
    private String fieldName;
    private int iconRes;
    private Integer order;

    public abstract Preference createPreference();

    public PreferenceBuilder bindField(Object target, String fieldName) {
        this.target = target;
        this.fieldName = fieldName;
        return this;
    }

    public PreferenceBuilder defaultText(String defaultText) {
        this.defaultText = defaultText;
        return this;
    }

    public PreferenceBuilder icon(int drawableRes) {
        this.iconRes = drawableRes;
        return this;
    }

    public PreferenceBuilder inputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public PreferenceBuilder order(int order) {
        this.order = order;
        return this;
    }

    public Preference build() {
        Preference preference = createPreference();
        // 0 means no icon, and a null order leaves the preference's own order.
        if (iconRes != 0) {
            preference.setIcon(iconRes);
        }
        if (order != null) {
            preference.setOrder(order);
        }
        Object value = getFieldValue();
        // A null or empty field value shows defaultText instead. For example, a field holding ""
        // with defaultText "Auto" seeds and summarises "Auto", while the field itself stays empty
        // until a change is made.
        if (value == null || "".equals(value)) {
            value = defaultText;
        }
        applyValue(preference, value);
        if (autoSummary) {
            preference.setSummary(value != null ? value.toString() : null);
        }
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // getField finds public fields only, inherited ones included. A wrong value
                    // type, a missing field or a null target throws here, and returning false
                    // rejects the change so the preference keeps its old value.
                    getField().set(target, newValue);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    return false;
                }
                if (autoSummary) {
                    preference.setSummary(newValue != null ? newValue.toString() : null);
                }
                return true;
            }
        });
        return preference;
    }

    /**
     * Shows the starting value in the preference; subclasses know the preference type.
     */
    protected void applyValue(Preference preference, Object value) {
    }

    private Field getField() throws NoSuchFieldException {
        return target.getClass().getField(fieldName);
    }

    private Object getFieldValue() {
        if (target == null) {
            return null;
        }
        try {
            return getField().get(target);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }
}
