/*
 * Declares the boolean setting disableClearTextNetworking. It carries only the PremiumOnly
 * annotation and is disabled while disableAllNetworking is true. showDialog blocks turning it on
 * below Android 6.0. On newer versions it shows an explanatory message before the base toggle when
 * the setting is being turned on.
 */
package id.pelteto.clone.app.networking;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.BooleanSetting;

@PremiumOnly
public final class DisableClearTextNetworking extends BooleanSetting {
    public DisableClearTextNetworking() {
        super(R.drawable.ic_lock_black_24dp,
                R.string.disable_clear_text_networking_title,
                0,
                "disableClearTextNetworking");
    }

    @Override
    public boolean isEnabled() {
        // The row is disabled while disableAllNetworking is true. onBeforeRefresh also clears this
        // flag in that case.
        return !cloneSettings.disableAllNetworking;
    }

    @Override
    public void showDialog() {
        // This gate is Android 6.0 (API 23), not 5.0 as in the sibling settings. As with them,
        // only the off state is gated.
        if (!cloneSettings.disableClearTextNetworking
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.disable_clear_text_networking_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "6.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            // At this point the flag is false on 6.0 or later, which means the user is about to
            // turn it on. This plain dialog has no don't-show-again key, so it appears each time.
            if (!cloneSettings.disableClearTextNetworking) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.disable_clear_text_networking_title)
                        .setMessage(R.string.disable_clear_text_networking_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
            // This line is reached both when turning the setting on, after the message, and when
            // turning it off, with no message.
            super.showDialog();
        }
    }

    @Override
    public void onBeforeRefresh() {
        super.onBeforeRefresh();
        // For example, if disableAllNetworking is true and this flag is true, the refresh resets
        // this flag to false.
        if (cloneSettings.disableAllNetworking) cloneSettings.disableClearTextNetworking = false;
    }
}
