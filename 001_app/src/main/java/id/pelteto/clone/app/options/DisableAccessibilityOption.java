/*
 * A plain boolean option stored under disableAccessibilityServices. Its icon, title and summary
 * are passed to BooleanSetting with no overrides, so all behaviour comes from the base class.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.4")
@PremiumOnly
public final class DisableAccessibilityOption extends BooleanSetting {
    public DisableAccessibilityOption() {
        super(R.drawable.ic_accessibility_black_24dp, R.string.disable_accessibility_services_title, R.string.disable_accessibility_services_summary,
                "disableAccessibilityServices");
    }
}
