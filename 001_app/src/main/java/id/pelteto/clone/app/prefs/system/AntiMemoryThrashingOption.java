/*
 * Option grouping two event switches, disableConnectivityChangeEvents and
 * disableNewPictureVideoEvents, which are edited in AntiMemoryThrashingDialog; it reads as checked
 * when either is on. The dialog receives cloneSettings and the host's key, and dismissal triggers
 * refreshAndBroadcast so the checked state follows the edits.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.AntiMemoryThrashingDialog;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class AntiMemoryThrashingOption extends Option {
    public AntiMemoryThrashingOption() {
        super(R.drawable.ic_memory_black_24dp, R.string.anti_memory_thrashing_title);
    }

    @Override
    public final Boolean getChecked() {
        // Example: true and false yields checked; only both false leaves the option unchecked.
        return cloneSettings.disableConnectivityChangeEvents || cloneSettings.disableNewPictureVideoEvents;
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.anti_memory_thrashing_summary);
    }

    @Override
    public final void showDialog() {
        new AntiMemoryThrashingDialog(context, cloneSettings, host.getKey())
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshAndBroadcast();
                }
            })
            .show();
    }
}
