/*
 * Option for the device lock, driven by cloneSettings.deviceLockDeviceIdentifiers and edited in
 * DeviceLockDialog. It is checked when that collection holds at least one identifier, its summary
 * is fixed, and closing the dialog refreshes the option.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.DeviceLockDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Version(version = "1.4.18")
@Marked
public final class DeviceLockOption extends Option {
    public DeviceLockOption() {
        super(R.drawable.ic_phonelink_lock_black_24dp, R.string.device_lock_title);
    }

    @Override
    public final Boolean getChecked() {
        // The null test comes first so that an unset collection reads as unchecked instead of
        // throwing; an empty one is unchecked too.
        return cloneSettings.deviceLockDeviceIdentifiers != null && !cloneSettings.deviceLockDeviceIdentifiers.isEmpty();
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.device_lock_summary);
    }

    @Override
    public final void showDialog() {
        new DeviceLockDialog(context, cloneSettings)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshAndBroadcast();
                }
            })
            .show();
    }
}
