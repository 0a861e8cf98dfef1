/*
 * Tints the preference dialog's text field with the theme's colorAccent each time the dialog view
 * is bound, after the base class has set up the field.
 */
package util.appcompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * EditTextPreference whose field is tinted with the theme's accent colour, like the AppCompat
 * dialogs.
 */
public class EditTextPreferenceCompat extends EditTextPreference {
    public EditTextPreferenceCompat(Context context) {
        super(context);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorAccent});
        try {
            // When the theme defines no colorAccent the field keeps its default tint. Recycling in
            // finally releases the TypedArray even if tinting throws.
            if (a.hasValue(0)) {
                ViewCompat.setBackgroundTintList(getEditText(), ColorStateList.valueOf(a.getColor(0, 0)));
            }
        } finally {
            a.recycle();
        }
    }
}
