/*
 * A boolean option stored under the key autoRemoveFromRecents that turns itself off whenever
 * conflicting recents or window settings are on, and cannot be switched on below Android 5.0.
 */
package id.pelteto.clone.app.options;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class AutoRemoveFromRecentsOption extends BooleanSetting {
    public AutoRemoveFromRecentsOption() {
        super(R.drawable.ic_crop_din_black_24dp, R.string.auto_remove_from_recents_title, 0, "autoRemoveFromRecents");
    }

    @Override
    public final boolean isEnabled() {
        // Reporting the option as disabled also writes false into the setting. So a conflicting
        // excludeFromRecents, floatingApp or freeFormWindow clears the stored value as a side
        // effect of the check.
        if (cloneSettings.excludeFromRecents || cloneSettings.floatingApp
                | cloneSettings.freeFormWindow) {
            cloneSettings.autoRemoveFromRecents = false;
            return false;
        }

        return true;
    }

    @Override
    public final void showDialog() {
        // Before Lollipop only switching it on is blocked; a value that is already set can still
        // be turned off through the base dialog.
        if (!cloneSettings.autoRemoveFromRecents && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.auto_remove_from_recents_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "5.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

            return;
        }
        super.showDialog();
    }

    @Override
    public final void onBeforeRefresh() {
        super.onBeforeRefresh();
        // Runs after the base refresh step and repeats the excludeFromRecents rule from isEnabled.
        if (cloneSettings.excludeFromRecents) {
            cloneSettings.autoRemoveFromRecents = false;
        }
    }
}
