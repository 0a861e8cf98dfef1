/*
 * A Boolean option bound to the clearBadgeCountOnStart key that carries the Marked, PremiumOnly
 * and Hidden annotations and adds nothing else to BooleanSetting.
 */
package id.pelteto.clone.app.options.items.automation;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked @PremiumOnly @Hidden
public final class BadgeCountItem extends BooleanSetting {
    public BadgeCountItem() {
        super(R.drawable.ic_clear_all_black_24dp, R.string.clear_badge_count_on_start_title,
                R.string.clear_badge_count_on_start_summary, "clearBadgeCountOnStart");
    }
}
