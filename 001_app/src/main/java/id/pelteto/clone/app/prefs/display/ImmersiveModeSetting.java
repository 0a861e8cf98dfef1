/*
 * Presents immersive-mode choices through ImmersiveDialog. The row is reported as checked when
 * either immersiveMode or preventImmersiveMode is set. The summary is a fixed string whichever
 * flag is on, and the row refreshes after each dismissal of the dialog, since the dialog writes to
 * the shared cloneSettings.
 */
package id.pelteto.clone.app.prefs.display;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ImmersiveDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.17")
@Marked
@PremiumOnly
@Hidden
public final class ImmersiveModeSetting extends Option {
    public ImmersiveModeSetting() {
        super(R.drawable.ic_fullscreen_black_24dp, R.string.immersive_mode_title);
    }

    @Override
    public Boolean getChecked() {
        return cloneSettings.immersiveMode || cloneSettings.preventImmersiveMode;
    }

    @Override
    public CharSequence getSummary() {
        return context.getString(R.string.immersive_mode_summary);
    }

    @Override
    public void showDialog() {
        new ImmersiveDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshAndBroadcast();
            }
        }).show();
    }
}
