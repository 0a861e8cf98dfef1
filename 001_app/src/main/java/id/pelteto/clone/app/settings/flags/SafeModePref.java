/*
 * A BooleanSetting stored under the key "safeMode", shown with a security icon and its own title
 * and summary.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class SafeModePref extends BooleanSetting {
    public SafeModePref() {
        super(R.drawable.ic_security_black_24dp, R.string.safe_mode_title,
                R.string.safe_mode_summary, "safeMode");
    }
}
