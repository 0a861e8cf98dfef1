/*
 * Declares a boolean setting stored under "disableWakeLocks" with a battery icon, title and
 * summary; it overrides nothing, so toggling and display come entirely from BooleanSetting.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.7")
@PremiumOnly
@Marked
@Hidden
public final class DisableWakeLocksOption extends BooleanSetting {
    public DisableWakeLocksOption() {
        super(R.drawable.ic_battery_alert_black_24dp, R.string.disable_wake_locks_title, R.string.disable_wake_locks_summary, "disableWakeLocks");
    }
}
