/*
 * Declares the hideNotch on/off option with its icon, title and summary, leaving all behavior to
 * the base boolean toggle.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.17")
@Marked
@PremiumOnly
@Hidden
public final class HideNotchSetting extends BooleanSetting {
    public HideNotchSetting() {
        super(R.drawable.ic_notch_black_24dp, R.string.hide_notch_title, R.string.hide_notch_summary, "hideNotch");
    }
}
