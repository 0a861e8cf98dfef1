/*
 * Passes its icon, title, summary and the googlePlayServicesWorkaround key to BooleanSetting and
 * adds no behaviour of its own.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class GooglePlayServicesWorkaroundPref extends BooleanSetting {
    public GooglePlayServicesWorkaroundPref() {
        super(R.drawable.ic_build_black_24dp, R.string.google_play_services_workaround_title,
                R.string.google_play_services_workaround_summary, "googlePlayServicesWorkaround");
    }
}
