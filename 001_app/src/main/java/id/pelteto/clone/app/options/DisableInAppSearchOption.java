/*
 * On/off setting keyed "disableInAppSearch" that adds nothing to BooleanSetting. It passes 0 in
 * the position where other options pass a summary string resource.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Version(version = "1.4.9")
public final class DisableInAppSearchOption extends BooleanSetting {
    public DisableInAppSearchOption() {
        super(R.drawable.ic_search_black_24dp, R.string.disable_in_app_search_title, 0, "disableInAppSearch");
    }
}
