/*
 * Lets the user pick a navigation bar color, or reuse the status bar color, and shows the result
 * as a color swatch instead of text. The effective color is statusBarColor when
 * navigationBarColorUseStatusBarColor is set and navigationBarColor otherwise; isActive and
 * getSummary both derive it that way. The picker dialog writes both fields together on confirm,
 * and isEnabled clears the custom color while floating or free-form mode is on.
 */
package id.pelteto.clone.app.prefs.display;

import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ColorPickerDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.util.preference.ColorPreviewPreference;

import util.ColorPreference;
import util.ViewUtils;

@Marked
@PremiumOnly
@Hidden
public final class NavigationBarColorSetting extends Option {
    public NavigationBarColorSetting() {
        super(R.drawable.ic_palette_black_24dp, R.string.navigation_bar_color_title);
    }

    @Override
    public boolean isActive() {
        Integer color = cloneSettings.navigationBarColorUseStatusBarColor ? cloneSettings.statusBarColor : cloneSettings.navigationBarColor;
        return color != null;
    }

    @Override
    public CharSequence getSummary() {
        Integer color = cloneSettings.navigationBarColorUseStatusBarColor ? cloneSettings.statusBarColor : cloneSettings.navigationBarColor;

        // Pushes the effective color into every bound preference, using 0 when none is set; each
        // preference must be a ColorPreference, or the cast throws. Returning null leaves the row
        // with no summary text.
        for (Preference pref : preferences) {
            ColorPreference colorPref = (ColorPreference) pref;
            colorPref.setColor(color != null ? color : 0);
        }

        return null;
    }

    @Override
    public boolean isEnabled() {
        if (cloneSettings.floatingApp || cloneSettings.freeFormWindow) {
            // Only navigationBarColor is cleared; navigationBarColorUseStatusBarColor keeps its
            // value, so isActive can still return true through statusBarColor.
            cloneSettings.navigationBarColor = null;

            return false;
        }

        return true;
    }

    @Override
    public void showDialog() {
        final CheckBox statusBarCheckBox = new AppCompatCheckBox(context);
        statusBarCheckBox.setText(R.string.use_status_bar_color_label);
        statusBarCheckBox.setTextAppearance(context, android.R.style.TextAppearance);

        // The dialog is seeded with navigationBarColor even when the status bar color is in use.
        final ColorPickerDialog colorDialog = new ColorPickerDialog(context, cloneSettings.navigationBarColor, statusBarCheckBox) {
            @Override
            public void onColorConfirmed(Integer colorInt) {
                cloneSettings.navigationBarColor = colorInt;
                // A null (cleared) color also clears the reuse flag: confirming null with the box
                // ticked stores false.
                cloneSettings.navigationBarColorUseStatusBarColor = colorInt != null && statusBarCheckBox.isChecked();
                refreshAndBroadcast();
            }
        };
        colorDialog.setTitle(R.string.navigation_bar_color_title).show();

        ViewUtils.shiftHorizontally(statusBarCheckBox, -8f);

        // The listener is attached before setChecked so that restoring a ticked state fires it and
        // disables the picker. A new checkbox starts unchecked, so restoring false fires nothing
        // and the picker stays enabled.
        statusBarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                colorDialog.setPickerEnabled(!isChecked);
            }
        });

        statusBarCheckBox.setChecked(cloneSettings.navigationBarColorUseStatusBarColor);
    }

    @NonNull
    @Override
    public Preference createPreference() {
        return new ColorPreviewPreference(context);
    }
}
