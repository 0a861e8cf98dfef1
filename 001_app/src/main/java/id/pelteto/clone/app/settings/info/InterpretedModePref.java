/*
 * A BooleanSetting marked @PremiumOnly, stored under the key "interpretedMode" and shown with a
 * gauge icon, title and summary.
 */
package id.pelteto.clone.app.settings.info;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class InterpretedModePref extends BooleanSetting {
    public InterpretedModePref() {
        super(R.drawable.ic_gauge_black_24dp, R.string.interpreted_mode_title,
                R.string.interpreted_mode_summary, "interpretedMode");
    }
}
