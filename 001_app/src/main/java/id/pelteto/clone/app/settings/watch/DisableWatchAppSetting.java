/*
 * On/off setting for the disableWatchApp field of CloneSettings, toggled by the plain
 * BooleanSetting behaviour with no extra steps.
 */
package id.pelteto.clone.app.settings.watch;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class DisableWatchAppSetting extends BooleanSetting {
    public DisableWatchAppSetting() {
        super(R.drawable.ic_watch_black_24dp, R.string.remove_watch_app_title,
                R.string.remove_watch_app_summary, "disableWatchApp");
    }
}
