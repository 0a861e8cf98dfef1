/*
 * Passes the TV icon, title, summary and disableLeanback key to BooleanSetting and has no
 * behaviour of its own.
 */
package id.pelteto.clone.app.options.items.tv;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class DisableLeanbackSetting extends BooleanSetting {
    /**
     * A plain toggle of the disableLeanback field.
     */
    public DisableLeanbackSetting() {
        super(R.drawable.ic_tv_black_24dp, R.string.disable_leanback_title,
                R.string.disable_leanback_summary, "disableLeanback");
    }
}
