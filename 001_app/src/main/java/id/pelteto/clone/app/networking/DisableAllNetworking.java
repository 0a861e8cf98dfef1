/*
 * Declares the boolean setting disableAllNetworking, which the other networking settings in this
 * package read. While it is true their isEnabled returns false, and several of them also clear
 * their own flags in onBeforeRefresh. showDialog refuses to turn it on below Android 5.0, and it
 * shows a VPN note when the flag is true after the base toggle.
 */
package id.pelteto.clone.app.networking;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;
import id.pelteto.clone.app.option.Hidden;
import util.appcompat.DontShowAgainDialog;

@Marked
@PremiumOnly
@Hidden
@SearchKeywords(keys = "android.permission.ACCESS_NETWORK_STATE")
public final class DisableAllNetworking extends BooleanSetting {
    public DisableAllNetworking() {
        super(R.drawable.ic_data_usage_black_24dp,
                R.string.disable_all_networking_title,
                0,
                "disableAllNetworking");
    }

    @Override
    public void showDialog() {
        // Only turning the flag on is blocked below LOLLIPOP (API 21, Android 5.0). When the flag
        // is already true the else branch runs, so it can still be turned off.
        if (!cloneSettings.disableAllNetworking && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.disable_all_networking_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "5.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            // The flag is read after the base call returns, so the note depends on the value held
            // at that moment.
            super.showDialog();
            // The note uses the key disable_all_networking_info with DontShowAgainDialog.
            if (cloneSettings.disableAllNetworking) {
                new DontShowAgainDialog(context, "disable_all_networking_info",
                        R.string.label_dont_show_again)
                        .setTitle(R.string.disable_all_networking_title)
                        .setMessage(R.string.option_not_work_with_vpn_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }
}
