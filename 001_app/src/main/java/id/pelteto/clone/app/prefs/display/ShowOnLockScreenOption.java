/*
 * Declares a boolean setting stored under "showOnLockScreen" with its lock icon, title and
 * summary; all behaviour is inherited from BooleanSetting, and the class adds only annotations.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
@Marked
@Hidden
public final class ShowOnLockScreenOption extends BooleanSetting {
    public ShowOnLockScreenOption() {
        super(R.drawable.ic_lock_black_24dp, R.string.show_on_lock_screen_title, R.string.show_on_lock_screen_summary, "showOnLockScreen");
    }
}
