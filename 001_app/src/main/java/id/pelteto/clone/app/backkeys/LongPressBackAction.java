/*
 * Declares the action setting for a long press of the back key, which stores the action under
 * longPressBackAction and its parameter under longPressBackActionParam. All dialog and enable
 * logic is inherited unchanged from ActionSetting.
 */
package id.pelteto.clone.app.backkeys;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.ActionSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.21")
@Marked
@PremiumOnly
@Hidden
public final class LongPressBackAction extends ActionSetting {
    public LongPressBackAction() {
        super(R.drawable.ic_arrow_back_black_24dp,
                R.string.long_press_back_action_title,
                "longPressBackAction",
                "longPressBackActionParam");
    }
}
