/*
 * Toggles largerAspectRatios, disabling the row and forcing the flag off while floating or
 * free-form mode is active.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class LargerAspectRatiosSetting extends BooleanSetting {
    public LargerAspectRatiosSetting() {
        super(R.drawable.ic_aspect_ratio_black_24dp, R.string.larger_aspect_ratios_title, R.string.larger_aspect_ratios_summary, "largerAspectRatios");
    }

    @Override
    public boolean isEnabled() {
        // Just querying the row clears largerAspectRatios in those modes, and nothing here
        // restores the value when those modes are turned off.
        if (cloneSettings.floatingApp || cloneSettings.freeFormWindow) {
            cloneSettings.largerAspectRatios = false;

            return false;
        }

        return true;
    }
}
