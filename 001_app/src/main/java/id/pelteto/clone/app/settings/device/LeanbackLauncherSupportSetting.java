/*
 * On/off setting for leanbackLauncherSupport. Before each refresh it clears leanbackBannerImage
 * whenever launcher support is off, so turning support off also turns off the banner flag.
 */
package id.pelteto.clone.app.settings.device;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class LeanbackLauncherSupportSetting extends BooleanSetting {
    public LeanbackLauncherSupportSetting() {
        super(R.drawable.ic_television_box_black_24dp, R.string.leanback_launcher_support_title,
                R.string.leanback_launcher_support_summary, "leanbackLauncherSupport");
    }

    @Override
    public final void onBeforeRefresh() {
        super.onBeforeRefresh();
        // A banner image only makes sense with leanback launcher support
        if (!cloneSettings.leanbackLauncherSupport) {
            cloneSettings.leanbackBannerImage = false;
        }
    }
}
