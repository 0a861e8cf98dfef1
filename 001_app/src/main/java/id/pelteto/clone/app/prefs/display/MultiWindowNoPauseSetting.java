/*
 * Toggles multiWindowNoPause. The row is greyed out and the flag forced off while floating or
 * free-form mode is active, and the flag cannot be switched on below API 24.
 */
package id.pelteto.clone.app.prefs.display;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.18")
@Marked
@PremiumOnly
@Hidden
public final class MultiWindowNoPauseSetting extends BooleanSetting {
    public MultiWindowNoPauseSetting() {
        super(R.drawable.ic_play_circle_outline_black_24dp, R.string.multi_window_no_pause_title, R.string.multi_window_no_pause_summary, "multiWindowNoPause");
    }

    @Override
    public boolean isEnabled() {
        if (cloneSettings.floatingApp || cloneSettings.freeFormWindow) {
            // Written as a side effect of the enabled check, so the value is reset whenever the
            // row is queried in those modes.
            cloneSettings.multiWindowNoPause = false;

            return false;
        }

        return true;
    }

    @Override
    public void showDialog() {
        // Only the switch-on path is gated by platform level; a value that is already on can still
        // be turned off on any platform through the base toggle.
        if (!cloneSettings.multiWindowNoPause && Build.VERSION.SDK_INT < 24) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.multi_window_no_pause_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "7.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            super.showDialog();
        }
    }
}
