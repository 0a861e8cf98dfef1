/*
 * Declares the disableHardwareAcceleration on/off option with its icon, title and summary, leaving
 * all behavior to the base boolean toggle.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.9")
@PremiumOnly
public final class DisableHardwareAccelerationSetting extends BooleanSetting {
    public DisableHardwareAccelerationSetting() {
        super(R.drawable.ic_gauge_black_24dp, R.string.disable_hardware_acceleration_title, R.string.disable_hardware_acceleration_summary, "disableHardwareAcceleration");
    }
}
