/*
 * A Boolean option for the ignoreCrashes key that carries the Marked and Hidden annotations. A tap
 * opens IgnoreCrashesDialog while the option is off, and uses BooleanSetting's toggle while it is
 * on.
 */
package id.pelteto.clone.app.settings.flags;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.IgnoreCrashesDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;

@Marked
@Hidden
public final class IgnoreCrashesPref extends BooleanSetting {
    public IgnoreCrashesPref() {
        super(R.drawable.ic_bug_report_black_24dp, R.string.ignore_crashes_title,
                R.string.ignore_crashes_summary, "ignoreCrashes");
    }

    @Override
    public void showDialog() {
        // Turning the option on goes through the dialog, which also asks about crash messages.
        // Turning it off is a plain toggle.
        if (!cloneSettings.ignoreCrashes) {
            // The dialog writes cloneSettings itself.
            new IgnoreCrashesDialog(context, cloneSettings)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismissal, Cancel included, so the row shows whether
                            // the dialog turned the option on.
                            refreshAndBroadcast();
                        }
                    })
                    .show();
        } else {
            super.showDialog();
        }
    }
}
