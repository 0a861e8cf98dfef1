/*
 * Declares the disableActivityTransitions on/off option with an icon and a title but no summary
 * (0), leaving all behavior to the base boolean toggle.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.9")
@Marked
@PremiumOnly
@Hidden
public final class DisableActivityTransitionsSetting extends BooleanSetting {
    public DisableActivityTransitionsSetting() {
        super(R.drawable.ic_compare_arrows_black_24dp, R.string.disable_activity_transitions_title, 0, "disableActivityTransitions");
    }
}
