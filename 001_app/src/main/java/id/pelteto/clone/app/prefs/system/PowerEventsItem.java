/*
 * Option for the power connected and disconnected events, edited in a PowerEventsDialog that is
 * handed cloneSettings; the item refreshes when the dialog closes.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.DialogInterface;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.PowerEventsDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.6")
@Marked
@PremiumOnly
public final class PowerEventsItem extends Option {
    public PowerEventsItem() {
        super(R.drawable.ic_power_input_black_24dp, R.string.power_events_title);
    }

    @Override
    public final Boolean getChecked() {
        // Checked when either power event action differs from NONE; only both at NONE means off.
        return cloneSettings.powerConnectedEventAction != CloneSettings.StartExitAction.NONE
               || cloneSettings.powerDisconnectedEventAction != CloneSettings.StartExitAction.NONE;
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.power_events_summary);
    }

    @Override
    public final void showDialog() {
        // refreshAndBroadcast runs on every dismissal, so the check state and summary reflect
        // whatever the dialog left in cloneSettings.
        new PowerEventsDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                refreshAndBroadcast();
            }
        }).show();
    }
}
