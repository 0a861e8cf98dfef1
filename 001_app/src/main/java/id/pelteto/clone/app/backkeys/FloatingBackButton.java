/*
 * Declares a boolean setting stored under the key floatingBackButton. Its showDialog replaces the
 * base toggle with FloatingBackButtonDialog, which is given the shared cloneSettings.
 */
package id.pelteto.clone.app.backkeys;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.FloatingBackButtonDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.12")
@Marked
@PremiumOnly
@Hidden
public final class FloatingBackButton extends BooleanSetting {
    public FloatingBackButton() {
        super(R.drawable.ic_back_circle_filled_black_24dp,
                R.string.floating_back_button_title,
                0,
                "floatingBackButton");
    }

    @Override
    public void showDialog() {
        // The base showDialog is never called, so any change happens inside this dialog.
        // refreshAndBroadcast runs on every dismissal, however the dialog was closed, so the
        // setting is refreshed and broadcast after each visit.
        new FloatingBackButtonDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
