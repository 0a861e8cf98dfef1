/*
 * Declares a boolean setting stored under the key backAlwaysFinishes. It passes an icon, a title
 * and a summary to BooleanSetting, and carries the Version, Marked, PremiumOnly and Hidden
 * annotations.
 */
package id.pelteto.clone.app.backkeys;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.21")
@Marked
@PremiumOnly
@Hidden
public final class BackAlwaysFinishes extends BooleanSetting {
    public BackAlwaysFinishes() {
        super(R.drawable.ic_arrow_left_circle_black_24dp,
                R.string.back_always_finishes_title,
                R.string.back_always_finishes_summary,
                "backAlwaysFinishes");
    }
}
