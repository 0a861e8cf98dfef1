/*
 * Presents the do-not-disturb setting as an option that is checked whenever
 * cloneSettings.interruptionFilter is non-null. Unlike several of the items beside it, it defines
 * no summary override and carries no @Hidden annotation. DoNotDisturbControlsDialog edits the
 * setting, and refreshAndBroadcast runs once that dialog is dismissed.
 */
package id.pelteto.clone.app.controls;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.DoNotDisturbControlsDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;

@Marked @PremiumOnly @SearchKeywords(keys = "android.permission.ACCESS_NOTIFICATION_POLICY")
public final class DoNotDisturbItem extends Option {
    public DoNotDisturbItem() {
        super(R.drawable.ic_do_not_disturb_on_black_24dp, R.string.do_not_disturb_controls_title);
    }

    @Override
    public final Boolean getChecked() {
        return cloneSettings.interruptionFilter != null;
    }

    @Override
    public final void showDialog() {
        new DoNotDisturbControlsDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
