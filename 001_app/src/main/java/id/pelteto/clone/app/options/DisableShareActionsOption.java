/*
 * On/off setting keyed "disableShareActions" built from an icon, title and summary resource. All
 * toggling and storing of the value comes from BooleanSetting.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Hidden
@Version(version = "1.4.7")
public final class DisableShareActionsOption extends BooleanSetting {
    public DisableShareActionsOption() {
        super(R.drawable.ic_share_black_24dp, R.string.disable_share_actions_title, R.string.disable_share_actions_summary, "disableShareActions");
    }
}
