/*
 * Premium boolean option bound to the disableSpaceManagement key, adding nothing to BooleanSetting
 * beyond its icon, title and summary.
 */
package id.pelteto.clone.app.settings2;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class DisableSpaceManagement extends BooleanSetting {

    public DisableSpaceManagement() {
        super(R.drawable.ic_settings_black_24dp, R.string.disable_space_management_title, R.string.disable_space_management_summary, "disableSpaceManagement");
    }

}
