/*
 * Boolean setting under "noBackgroundServices" that is enabled only while both headphone actions
 * are NONE, and that forces persistentApp off on every refresh while it is on.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.18")
@PremiumOnly
@Marked
@Hidden
public final class NoBackgroundServicesOption extends BooleanSetting {
    public NoBackgroundServicesOption() {
        super(R.drawable.ic_repeat_off_black_24dp, R.string.no_background_services_title, R.string.no_background_services_summary, "noBackgroundServices");
    }

    @Override
    public final boolean isEnabled() {
        return cloneSettings.headphonesPluggedEventAction == CloneSettings.StartExitAction.NONE
            && cloneSettings.headphonesUnpluggedEventAction == CloneSettings.StartExitAction.NONE;
    }

    @Override
    public final void onBeforeRefresh() {
        // The superclass step runs first; then, with the flag on, persistentApp is reset to false,
        // so the two are never both on after a refresh.
        super.onBeforeRefresh();

        if (cloneSettings.noBackgroundServices) {
            cloneSettings.persistentApp = false;
        }
    }
}
