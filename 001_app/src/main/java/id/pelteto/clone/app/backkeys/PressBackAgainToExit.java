/*
 * Declares a boolean setting stored under the key pressBackAgainToExit and paired with
 * ConfirmExit. After either setting's refresh hook runs, the two flags are no longer both true.
 */
package id.pelteto.clone.app.backkeys;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class PressBackAgainToExit extends BooleanSetting {
    public PressBackAgainToExit() {
        super(R.drawable.ic_arrow_back_black_24dp,
                R.string.press_back_again_to_exit_title,
                R.string.press_back_again_to_exit_summary,
                "pressBackAgainToExit");
    }

    @Override
    public void onBeforeRefresh() {
        // For example, if both flags are true, this hook leaves pressBackAgainToExit true and sets
        // confirmExit to false.
        super.onBeforeRefresh();
        // "Press back again to exit" and confirm exit exclude each other
        if (cloneSettings.pressBackAgainToExit) cloneSettings.confirmExit = false;
    }
}
