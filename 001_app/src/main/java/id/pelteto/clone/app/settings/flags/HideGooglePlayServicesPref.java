/*
 * A plain Boolean option for the hideGooglePlayServices key, with its own icon, title and summary.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class HideGooglePlayServicesPref extends BooleanSetting {
    public HideGooglePlayServicesPref() {
        super(R.drawable.ic_visibility_black_24dp, R.string.hide_google_play_services_title,
                R.string.hide_google_play_services_summary, "hideGooglePlayServices");
    }
}
