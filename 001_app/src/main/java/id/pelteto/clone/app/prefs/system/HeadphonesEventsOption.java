/*
 * Option for the headphone plug and unplug actions, each a CloneSettings.StartExitAction edited in
 * HeadphonesEventsDialog. It reads as checked when either action is not NONE and refreshes after
 * the dialog closes.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.DialogInterface;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.HeadphonesEventsDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.6")
@PremiumOnly
@Marked
public final class HeadphonesEventsOption extends Option {
    public HeadphonesEventsOption() {
        super(R.drawable.ic_headset_black_24dp, R.string.headphones_events_title);
    }

    @Override
    public final Boolean getChecked() {
        return cloneSettings.headphonesPluggedEventAction != CloneSettings.StartExitAction.NONE
            || cloneSettings.headphonesUnpluggedEventAction != CloneSettings.StartExitAction.NONE;
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.headphones_events_summary);
    }

    @Override
    public final boolean isEnabled() {
        // Mirrors NoBackgroundServicesOption.isEnabled: this returns false while
        // noBackgroundServices is on, and that one returns false while any headphone action is
        // set, so once either side is set the other reports disabled until it is undone.
        return !cloneSettings.noBackgroundServices;
    }

    @Override
    public final void showDialog() {
        new HeadphonesEventsDialog(context, cloneSettings)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshAndBroadcast();
                }
            })
            .show();
    }
}
