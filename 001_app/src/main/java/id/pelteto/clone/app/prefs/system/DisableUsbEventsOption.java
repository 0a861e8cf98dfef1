/*
 * Option for the two USB event switches, disableUsbHostModeEvents and
 * disableUsbAccessoryModeEvents, both edited in UsbEventsDialog. It reads as checked when at least
 * one is on, shows a fixed summary, and refreshes and broadcasts after the dialog is dismissed so
 * the checked state matches.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.UsbEventsDialog;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Version(version = "1.4.19")
public final class DisableUsbEventsOption extends Option {
    public DisableUsbEventsOption() {
        super(R.drawable.ic_usb_black_24dp, R.string.disable_usb_events_title);
    }

    @Override
    public final Boolean getChecked() {
        // Only both switches off leaves the option unchecked.
        return cloneSettings.disableUsbHostModeEvents || cloneSettings.disableUsbAccessoryModeEvents;
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.disable_usb_events_summary);
    }

    @Override
    public final void showDialog() {
        new UsbEventsDialog(context, cloneSettings)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshAndBroadcast();
                }
            })
            .show();
    }
}
