/*
 * Supplies preferences for text values: createPreference returns the accent-tinted
 * EditTextPreferenceCompat, and applyValue sets the title, dialog title, optional input type and
 * text on such a preference.
 */
package util.appcompat;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.support.annotation.NonNull;

import util.PreferenceBuilder;

/**
 * PreferenceBuilder for text fields: title and dialog title from the given resource, the value and
 * input type go to the EditText.
 */
public abstract class EditTextPreferenceBuilder extends PreferenceBuilder {
    protected Context context;
    private final int titleRes;

    public EditTextPreferenceBuilder(Context context, int titleRes) {
        this.context = context;
        this.titleRes = titleRes;
    }

    @NonNull
    @Override
    public EditTextPreference createPreference() {
        return new EditTextPreferenceCompat(context);
    }

    @Override
    protected void applyValue(Preference preference, Object value) {
        // The cast expects an EditTextPreference, such as one made by createPreference.
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        editTextPreference.setTitle(titleRes);
        editTextPreference.setDialogTitle(titleRes);
        // inputType is a nullable field of PreferenceBuilder; when it is null the EditText keeps
        // its default input type.
        if (inputType != null) {
            editTextPreference.getEditText().setInputType(inputType);
        }
        // A null value clears the text instead of writing the string "null".
        editTextPreference.setText(value != null ? value.toString() : null);
    }
}
