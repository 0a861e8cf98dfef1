/*
 * On/off setting for the enableTvVersion field of CloneSettings, using the BooleanSetting toggle
 * unchanged and tagged with a @Version string.
 */
package id.pelteto.clone.app.settings.device;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.18")
public final class EnableTvVersionSetting extends BooleanSetting {
    public EnableTvVersionSetting() {
        super(R.drawable.ic_tv_black_24dp, R.string.enable_tv_version_title,
                R.string.enable_tv_version_summary, "enableTvVersion");
    }
}
