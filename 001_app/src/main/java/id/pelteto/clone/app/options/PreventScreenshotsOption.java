/*
 * A boolean option under preventScreenshots that is available only while allowScreenshots is
 * false. isEnabled just reports this and leaves the stored value untouched.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class PreventScreenshotsOption extends BooleanSetting {
    public PreventScreenshotsOption() {
        super(R.drawable.ic_screen_share_black_24dp, R.string.prevent_screenshots_title, R.string.prevent_screenshots_summary, "preventScreenshots");
    }

    @Override
    public final boolean isEnabled() {
        return !cloneSettings.allowScreenshots;
    }
}
