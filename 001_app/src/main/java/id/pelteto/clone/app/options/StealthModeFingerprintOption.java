/*
 * A boolean option under stealthModeUseFingerprint. It is available only while stealthMode or
 * appPasswordStealthMode is on, and cannot be switched on below Android 6.0.
 */
package id.pelteto.clone.app.options;

import android.Manifest;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.15")
@Marked
@PremiumOnly
@SearchKeywords(keys = Manifest.permission.USE_FINGERPRINT)
public final class StealthModeFingerprintOption extends BooleanSetting {
    public StealthModeFingerprintOption() {
        super(R.drawable.ic_fingerprint_black_24dp, R.string.stealth_mode_use_fingerprint_title, R.string.stealth_mode_use_fingerprint_summary, "stealthModeUseFingerprint");
    }

    @Override
    public final boolean isEnabled() {
        // Reports availability only; turning both stealth flags off greys the option out without
        // clearing its stored value.
        return cloneSettings.stealthMode || cloneSettings.appPasswordStealthMode;
    }

    @Override
    public final void showDialog() {
        // Before Marshmallow only switching on is blocked. With the flag already set, the base
        // dialog still opens, so an older device can turn it off. "6.0" fills the message's format
        // argument.
        if (!cloneSettings.stealthModeUseFingerprint && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.stealth_mode_use_fingerprint_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "6.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

            return;
        }
        super.showDialog();
    }
}
