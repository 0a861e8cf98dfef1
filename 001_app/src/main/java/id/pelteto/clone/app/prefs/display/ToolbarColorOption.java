/*
 * Option for the toolbar color, which either uses its own nullable toolbarColor or, when
 * toolbarColorUseStatusBarColor is set, borrows cloneSettings.statusBarColor. isActive and
 * getSummary resolve the same effective color, and the picker dialog carries a checkbox that
 * switches between the two sources and disables the picker while borrowing.
 */
package id.pelteto.clone.app.prefs.display;

import android.graphics.Color;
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

@PremiumOnly
@Marked
@Hidden
public final class ToolbarColorOption extends Option {
    public ToolbarColorOption() {
        super(R.drawable.ic_palette_black_24dp, R.string.toolbar_color_title);
    }

    @Override
    public final boolean isActive() {
        // Example: with the flag true and statusBarColor null, the option reads inactive even if
        // toolbarColor holds a color.
        return (cloneSettings.toolbarColorUseStatusBarColor ? cloneSettings.statusBarColor : cloneSettings.toolbarColor) != null;
    }

    @Override
    public final CharSequence getSummary() {
        Integer color = cloneSettings.toolbarColorUseStatusBarColor ? cloneSettings.statusBarColor : cloneSettings.toolbarColor;
        for (Preference preference : preferences) {
            ((ColorPreference) preference).setColor(color != null ? color : Color.TRANSPARENT);
        }
        return null;
    }

    @Override
    public final void showDialog() {
        final CheckBox useStatusBarColor = new AppCompatCheckBox(context);
        useStatusBarColor.setText(R.string.use_status_bar_color_label);
        useStatusBarColor.setTextAppearance(context, android.R.style.TextAppearance);

        final ColorPickerDialog dialog = new ColorPickerDialog(context, cloneSettings.toolbarColor, useStatusBarColor) {
            @Override
            public final void onColorConfirmed(Integer color) {
                cloneSettings.toolbarColor = color;
                // The picked color is saved to toolbarColor even when the checkbox is ticked, and
                // the flag survives only for a non-null color, so confirming null clears both
                // values.
                cloneSettings.toolbarColorUseStatusBarColor = color != null && useStatusBarColor.isChecked();
                refreshAndBroadcast();
            }
        };

        dialog.setTitle(R.string.toolbar_color_title)
            .show();

        ViewUtils.setStartMargin(useStatusBarColor, -8f);

        // The picker is disabled while the status bar color is used
        useStatusBarColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
                dialog.setPickerEnabled(!checked);
            }
        });
        useStatusBarColor.setChecked(cloneSettings.toolbarColorUseStatusBarColor);
    }

    @NonNull
    @Override
    public final Preference createPreference() {
        return new ColorPreviewPreference(context);
    }
}
