/*
 * Boolean setting under "documentLaunchMode" that cannot be switched on below Android 5.0; on
 * those systems a notice with only an OK button appears instead of the inherited dialog.
 */
package id.pelteto.clone.app.prefs.system;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
@Marked
public final class DocumentLaunchModeOption extends BooleanSetting {
    public DocumentLaunchModeOption() {
        super(R.drawable.ic_launch_black_24dp, R.string.document_launch_mode_title, R.string.document_launch_mode_summary, "documentLaunchMode");
    }

    @Override
    public final void showDialog() {
        // Gated only while the flag is false, so a value that is already true on an older system
        // still reaches super.showDialog and can be cleared.
        if (!cloneSettings.documentLaunchMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(context)
                .setTitle(R.string.document_launch_mode_title)
                .setMessage(context.getString(R.string.option_requires_android_message, "5.0"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
            return;
        }

        super.showDialog();
    }
}
