/*
 * A boolean option under stealthMode that is unavailable while fakeCalculator is set. isEnabled
 * only reports this and leaves the stored value alone; everything else comes from BooleanSetting.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.15")
@Marked
@PremiumOnly
public final class StealthModeOption extends BooleanSetting {
    public StealthModeOption() {
        super(R.drawable.ic_stealth_black_24dp, R.string.label_stealth_mode, R.string.stealth_mode_summary, "stealthMode");
    }

    @Override
    public final boolean isEnabled() {
        return !cloneSettings.fakeCalculator;
    }
}
