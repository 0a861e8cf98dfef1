/*
 * On/off setting keyed "disableDeviceAdmin" whose availability depends on another flag in the same
 * cloneSettings.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class DisableDeviceAdminOption extends BooleanSetting {
    public DisableDeviceAdminOption() {
        super(R.drawable.ic_hash_back_24dp, R.string.disable_device_admin_title, R.string.disable_device_admin_summary, "disableDeviceAdmin");
    }

    @Override
    public boolean isEnabled() {
        // Turning disableCameras on makes this entry unavailable. Its own stored value is not
        // touched here.
        return !cloneSettings.disableCameras;
    }
}
