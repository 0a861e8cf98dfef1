/*
 * Declares the keepScreenOn on/off option with its icon, title and summary, leaving all behavior
 * to the base boolean toggle.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class KeepScreenOnSetting extends BooleanSetting {
    public KeepScreenOnSetting() {
        super(R.drawable.ic_brightness_high_black_24dp, R.string.keep_screen_on_title, R.string.keep_screen_on_summary, "keepScreenOn");
    }
}
