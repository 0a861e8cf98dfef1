/*
 * Declares a boolean setting stored under the key confirmExit. Its refresh hook keeps it from
 * being true together with pressBackAgainToExit.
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
public final class ConfirmExit extends BooleanSetting {
    public ConfirmExit() {
        super(R.drawable.ic_arrow_back_black_24dp,
                R.string.confirm_exit_title,
                R.string.confirm_exit_summary,
                "confirmExit");
    }

    @Override
    public void onBeforeRefresh() {
        // The base hook runs before the exclusion is applied. If both flags are true, the result
        // depends on which setting's hook runs first, because PressBackAgainToExit clears
        // confirmExit in the same way.
        super.onBeforeRefresh();
        // Confirm exit and "press back again to exit" exclude each other
        if (cloneSettings.confirmExit) cloneSettings.pressBackAgainToExit = false;
    }
}
