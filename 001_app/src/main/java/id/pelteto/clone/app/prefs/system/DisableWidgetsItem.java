/*
 * Defines an on/off option with a widgets icon and title, passing 0 where sibling options pass a
 * summary string, under the key disableWidgets.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class DisableWidgetsItem extends BooleanSetting {
    public DisableWidgetsItem() {
        super(R.drawable.ic_widgets_black_24dp, R.string.remove_widgets_title, 0, "disableWidgets");
    }
}
