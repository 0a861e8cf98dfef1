/*
 * Toggles free-form window mode, guarding the switch-on path by platform level. Below API 24,
 * turning it on shows a requires-Android-7.0 notice and leaves the flag unchanged. On API 24 and
 * above, an explanatory dialog is shown and the base toggle then runs. Turning it off goes
 * straight to the base toggle.
 */
package id.pelteto.clone.app.prefs.display;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.4")
@Marked
@PremiumOnly
public final class FreeFormWindowSetting extends BooleanSetting {
    public FreeFormWindowSetting() {
        super(R.drawable.ic_maximize_black_24dp, R.string.free_form_window_title, 0, "freeFormWindow");
    }

    @Override
    public boolean isEnabled() {
        // Greyed out while floatingApp is on, mirroring the check in FloatingAppSetting.
        return !cloneSettings.floatingApp;
    }

    @Override
    public void showDialog() {
        if (!cloneSettings.freeFormWindow) {
            if (Build.VERSION.SDK_INT < 24) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.free_form_window_title)
                        .setMessage(context.getString(R.string.option_requires_android_message, "7.0"))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();

                // Returns before super.showDialog(), so the flag stays off on older platforms.
                return;
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.free_form_window_title)
                        .setMessage(R.string.free_form_window_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }

        super.showDialog();
    }
}
