/*
 * Setting keyed "exitAppOnScreenOff" whose tap opens ExitAppOnScreenOffDialog on the shared
 * cloneSettings instead of the default BooleanSetting toggle.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ExitAppOnScreenOffDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Hidden
@Version(version = "1.5.15")
public final class ExitAppOnScreenOffOption extends BooleanSetting {
    public ExitAppOnScreenOffOption() {
        super(R.drawable.ic_power_settings_new_black_24dp, R.string.exit_app_on_screen_off_title, 0, "exitAppOnScreenOff");
    }

    @Override
    public void showDialog() {
        // super.showDialog is never called, so any change to the value is left to the dialog.
        // refreshAndBroadcast runs on every dismissal, whether or not anything changed.
        new ExitAppOnScreenOffDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshAndBroadcast();
            }
        }).show();
    }
}
