/*
 * Passes its icon, title, summary and the disableRuntimeModdingOptions key to BooleanSetting and
 * adds no behaviour of its own.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class DisableRuntimeModdingPref extends BooleanSetting {
    public DisableRuntimeModdingPref() {
        super(R.drawable.ic_settings_applications_black_24dp, R.string.disable_runtime_modding_options_title,
                R.string.disable_runtime_modding_options_summary, "disableRuntimeModdingOptions");
    }
}
