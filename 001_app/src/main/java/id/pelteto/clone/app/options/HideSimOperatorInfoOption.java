/*
 * On/off setting keyed "hideSimOperatorInfo" with an icon, title and summary resource. It has no
 * overrides, so BooleanSetting does all the work.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Version(version = "1.5.17")
public final class HideSimOperatorInfoOption extends BooleanSetting {
    public HideSimOperatorInfoOption() {
        super(R.drawable.ic_no_sim_black_24dp, R.string.hide_sim_operator_info_title, R.string.hide_sim_operator_info_summary, "hideSimOperatorInfo");
    }
}
