/*
 * Declares a boolean setting stored under "disableAppDefaults" with its link icon, title and
 * summary; everything else is inherited from BooleanSetting.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class DisableAppDefaultsOption extends BooleanSetting {
    public DisableAppDefaultsOption() {
        super(R.drawable.ic_link_black_24dp, R.string.disable_app_defaults_title, R.string.disable_app_defaults_summary, "disableAppDefaults");
    }
}
