/*
 * Defines the action setting for a fingerprint tap, stored under fingerprintTapAction with its
 * parameter under fingerprintTapActionParam. Its showDialog blocks choosing a first action below
 * Android 6.0 and otherwise defers to ActionSetting's dialog.
 */
package id.pelteto.clone.app.backkeys;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.ActionSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.21")
@Marked
@PremiumOnly
@Hidden
@SearchKeywords(keys = {"android.permission.USE_FINGERPRINT",
        "android.permission.VIBRATE"})
public final class FingerprintTapAction extends ActionSetting {
    public FingerprintTapAction() {
        super(R.drawable.ic_fingerprint_black_24dp,
                R.string.fingerprint_tap_action_title,
                "fingerprintTapAction",
                "fingerprintTapActionParam");
    }

    @Override
    public void showDialog() {
        // Both conditions must hold for the block to apply. A non-NONE action skips the version
        // check, so it can still be changed. On 6.0 and above there is no compatibility warning
        // here, unlike the long-tap setting.
        if (cloneSettings.fingerprintTapAction == CloneSettings.Action.NONE && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.fingerprint_tap_action_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "6.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else super.showDialog();
    }
}
