/*
 * A boolean option under the key disableCameras. It is unavailable while disableDeviceAdmin is
 * set, and shows a device-admin notice before the base toggle dialog when being switched on.
 */
package id.pelteto.clone.app.options;

import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Tagged;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.10")
@Marked
@PremiumOnly
@Tagged(names = "id.pelteto.clone.app.action.ENABLE_CAMERAS@id.pelteto.clone.app.classes.DisableCameras$EnableCamerasReceiver")
public final class DisableCamerasOption extends BooleanSetting {
    public DisableCamerasOption() {
        super(R.drawable.ic_camera_off_black_24dp, R.string.disable_cameras_title, R.string.disable_cameras_summary, "disableCameras");
    }

    @Override
    public final boolean isEnabled() {
        // Only reports availability; a stored disableCameras value is left as it is when device
        // admin is disabled.
        return !cloneSettings.disableDeviceAdmin;
    }

    @Override
    public final void showDialog() {
        // show() returns at once, so super.showDialog() below runs immediately without waiting for
        // OK. The notice has no cancel path other than its OK button.
        if (!cloneSettings.disableCameras) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.disable_cameras_title)
                    .setMessage(context.getString(R.string.device_admin_message1) + "\n\n" +
                            context.getString(R.string.device_admin_message2))
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .show();
        }
        super.showDialog();
    }
}
