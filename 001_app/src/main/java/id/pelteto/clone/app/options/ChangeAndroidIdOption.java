/*
 * A boolean option under the key changeAndroidId. Tapping it opens a ChangeAndroidIdDialog on the
 * shared cloneSettings instead of the base toggle dialog.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ChangeAndroidIdDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.17")
@Marked
@PremiumOnly
@Hidden
public final class ChangeAndroidIdOption extends BooleanSetting {
    public ChangeAndroidIdOption() {
        super(R.drawable.ic_android_black_24dp, R.string.change_android_id_title, R.string.change_android_id_summary, "changeAndroidId");
    }

    @Override
    public final void showDialog() {
        // The dialog edits cloneSettings directly. refreshAndBroadcast runs on every dismissal,
        // confirmed or cancelled, so the option reflects whatever state the dialog left.
        new ChangeAndroidIdDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
