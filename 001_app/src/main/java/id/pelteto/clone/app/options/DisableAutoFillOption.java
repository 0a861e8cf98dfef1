/*
 * A boolean option under the key disableAutoFill that keeps the base toggle dialog but cannot be
 * switched on below Android 8.0.
 */
package id.pelteto.clone.app.options;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.13")
@Marked
@PremiumOnly
@Hidden
public final class DisableAutoFillOption extends BooleanSetting {
    public DisableAutoFillOption() {
        super(R.drawable.ic_auto_fix_black_24dp, R.string.disable_auto_fill_title, R.string.disable_auto_fill_summary, "disableAutoFill");
    }

    @Override
    public final void showDialog() {
        // Only the move from off to on is gated. On an older device with the flag already set, the
        // base dialog still opens so the flag can be turned off. The message takes "8.0" as its
        // format argument.
        if (!cloneSettings.disableAutoFill && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.disable_auto_fill_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "8.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

            return;
        }
        super.showDialog();
    }
}
