/*
 * A boolean option under passwordProtectApp that is unavailable while fakeCalculator is set.
 * Switching it on goes through a PasswordProtectDialog; switching it off goes through the base
 * toggle.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.PasswordProtectDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.15")
@Marked
@PremiumOnly
public final class PasswordProtectAppOption extends BooleanSetting {
    public PasswordProtectAppOption() {
        super(R.drawable.ic_lock_black_24dp, R.string.password_protect_app_title, 0, "passwordProtectApp");
    }

    @Override
    public final boolean isEnabled() {
        return !cloneSettings.fakeCalculator;
    }

    @Override
    public final void showDialog() {
        // When the option is off, the dialog replaces the base toggle entirely and the method
        // returns. The dialog receives cloneSettings, and refreshAndBroadcast on dismissal picks
        // up whatever it stored. When the option is already on, super.showDialog() handles the
        // change.
        if (!cloneSettings.passwordProtectApp) {
            new PasswordProtectDialog(context, cloneSettings)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshAndBroadcast();
                        }
                    })
                    .show();

            return;
        }
        super.showDialog();
    }
}
