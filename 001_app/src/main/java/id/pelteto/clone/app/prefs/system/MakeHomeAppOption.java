/*
 * Declares a boolean setting stored under "makeHomeApp" with a home icon, title and summary; all
 * behaviour is inherited from BooleanSetting.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Version(version = "1.4.7")
public final class MakeHomeAppOption extends BooleanSetting {
    public MakeHomeAppOption() {
        super(R.drawable.ic_home_black_24dp, R.string.make_home_app_title, R.string.make_home_app_summary, "makeHomeApp");
    }
}
