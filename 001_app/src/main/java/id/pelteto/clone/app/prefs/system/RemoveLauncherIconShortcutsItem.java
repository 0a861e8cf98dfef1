/*
 * On/off option keyed removeLauncherIconShortcuts, disabled while removeLauncherIcon is on; when
 * the flag is off it shows a notice first, or on older Android a requirement message and nothing
 * else.
 */
package id.pelteto.clone.app.prefs.system;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.6")
@Marked
@PremiumOnly
public final class RemoveLauncherIconShortcutsItem extends BooleanSetting {
    public RemoveLauncherIconShortcutsItem() {
        super(R.drawable.ic_arrow_down_drop_circle_outline_black_24dp,
              R.string.remove_launcher_icon_shortcuts_title, 0, "removeLauncherIconShortcuts");
    }

    @Override
    public final boolean isEnabled() {
        return !cloneSettings.removeLauncherIcon;
    }

    @Override
    public final void showDialog() {
        // The notices appear only while the flag is off; when it is already on, the base dialog
        // runs at once.
        if (!cloneSettings.removeLauncherIconShortcuts) {
            // Below Android O (API 26) a requirement message is shown and the method returns
            // before super.showDialog, so the base dialog never runs here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.remove_launcher_icon_shortcuts_title)
                        .setMessage(context.getString(R.string.option_requires_android_message, "7.0"))
                        .setPositiveButton(android.R.string.ok, null).show();
                return;
            }
            // On API 26 and up an explanatory message is shown, and the base dialog still runs
            // below it.
            new AlertDialog.Builder(context)
                        .setTitle(R.string.remove_launcher_icon_shortcuts_title)
                        .setMessage(R.string.remove_launcher_icon_shortcuts_message)
                        .setPositiveButton(android.R.string.ok, null).show();
        }

        super.showDialog();
    }
}
