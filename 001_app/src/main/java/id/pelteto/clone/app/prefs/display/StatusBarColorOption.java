/*
 * Option for the status bar color held in the nullable cloneSettings.statusBarColor: a color
 * picker writes it, each bound preview preference is repainted from it, and it counts as active
 * only when non-null. Turning on freeFormWindow wipes the color the next time isEnabled is
 * queried, which also empties the toolbar option whenever that one borrows this color.
 */
package id.pelteto.clone.app.prefs.display;

import android.graphics.Color;
import android.preference.Preference;
import android.support.annotation.NonNull;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ColorPickerDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.util.preference.ColorPreviewPreference;

import util.ColorPreference;

@PremiumOnly
@Marked
@Hidden
public final class StatusBarColorOption extends Option {
    public StatusBarColorOption() {
        super(R.drawable.ic_palette_black_24dp, R.string.status_bar_color_title);
    }

    @Override
    public final boolean isActive() {
        return cloneSettings.statusBarColor != null;
    }

    @Override
    public final CharSequence getSummary() {
        Integer color = cloneSettings.statusBarColor;
        for (Preference preference : preferences) {
            ((ColorPreference) preference).setColor(color != null ? color : Color.TRANSPARENT);
        }
        return null;
    }

    @Override
    public final boolean isEnabled() {
        // Clears the color while the free-form window option is on
        if (cloneSettings.freeFormWindow) {
            cloneSettings.statusBarColor = null;
            return false;
        }

        return true;
    }

    @Override
    public final void showDialog() {
        new ColorPickerDialog(context, cloneSettings.statusBarColor) {
            @Override
            public final void onColorConfirmed(Integer color) {
                // A null confirmed color is stored as is, which makes isActive return false
                // afterwards.
                cloneSettings.statusBarColor = color;
                refreshAndBroadcast();
            }
        }
        .setTitle(R.string.status_bar_color_title)
        .show();
    }

    @NonNull
    @Override
    public final Preference createPreference() {
        return new ColorPreviewPreference(context);
    }
}
