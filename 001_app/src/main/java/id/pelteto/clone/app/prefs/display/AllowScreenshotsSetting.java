/*
 * Declares the allowScreenshots on/off option with its icon, title and summary resources, relying
 * on the base boolean toggle for how it is switched.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.13")
@Marked
@PremiumOnly
@Hidden
public final class AllowScreenshotsSetting extends BooleanSetting {
    public AllowScreenshotsSetting() {
        super(R.drawable.ic_screen_share_black_24dp, R.string.allow_screenshots_title, R.string.allow_screenshots_summary, "allowScreenshots");
    }

    /**
     * The row cannot be toggled while preventScreenshots is set; unlike some sibling options,
     * allowScreenshots itself is not cleared here.
     */
    @Override
    public boolean isEnabled() {
        return !cloneSettings.preventScreenshots;
    }
}
