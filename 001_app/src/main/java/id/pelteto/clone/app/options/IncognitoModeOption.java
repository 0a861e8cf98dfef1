/*
 * Setting keyed "incognitoMode" that opens IncognitoModeDialog on the shared cloneSettings when
 * the mode is off, and uses the plain BooleanSetting toggle when it is on.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.IncognitoModeDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Hidden
@Version(version = "1.4.12")
public final class IncognitoModeOption extends BooleanSetting {
    public IncognitoModeOption() {
        super(R.drawable.ic_incognito_mode_black_24dp, R.string.incognito_mode_title, R.string.incognito_mode_summary, "incognitoMode");
    }

    @Override
    public void showDialog() {
        // Off-to-on goes through the dialog, and the entry is refreshed and broadcast on every
        // dismissal, whether or not the dialog turned the mode on. On-to-off skips the dialog and
        // goes straight to the superclass.
        if (!cloneSettings.incognitoMode) {
            new IncognitoModeDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshAndBroadcast();
                }
            }).show();
        } else super.showDialog();
    }
}
