/*
 * Declares a boolean setting stored under the key "noRelayoutOnRotation", supplying only its icon,
 * title and summary. Showing, storing and toggling all come from BooleanSetting.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Version(version = "1.4.18")
public final class NoRelayoutOnRotationOption extends BooleanSetting {
    public NoRelayoutOnRotationOption() {
        super(R.drawable.ic_screen_rotation_black_24dp, R.string.no_relayout_on_rotation_title, R.string.no_relayout_on_rotation_summary, "noRelayoutOnRotation");
    }
}
