/*
 * Declares the boolean setting disableBackgroundNetworking, which depends on disableAllNetworking.
 * The row is disabled while that flag is true, and the refresh hook forces this flag off in that
 * case. showDialog blocks turning it on below Android 5.0 and otherwise runs the base toggle. It
 * then shows a VPN note if the flag ended up true.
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
public final class DisableBackgroundNetworking extends BooleanSetting {
    public DisableBackgroundNetworking() {
        super(R.drawable.ic_data_usage_black_24dp,
                R.string.disable_background_networking_title,
                R.string.disable_background_networking_summary,
                "disableBackgroundNetworking");
    }

    @Override
    public boolean isEnabled() {
        // This returns false whenever disableAllNetworking is true, whatever this flag holds.
        return !cloneSettings.disableAllNetworking;
    }

    @Override
    public void showDialog() {
        // Only enabling is gated by the version check. An already-true flag reaches the base
        // toggle on any API level, so it can be cleared.
        if (!cloneSettings.disableBackgroundNetworking && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.disable_background_networking_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "5.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            super.showDialog();
            // The note has its own key, disable_background_networking_info, separate from the one
            // used by the all-networking note, but it shows the same VPN message.
            if (cloneSettings.disableBackgroundNetworking) {
                new DontShowAgainDialog(context, "disable_background_networking_info",
                        R.string.label_dont_show_again)
                        .setTitle(R.string.disable_background_networking_title)
                        .setMessage(R.string.option_not_work_with_vpn_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public void onBeforeRefresh() {
        super.onBeforeRefresh();
        // For example, if disableAllNetworking and this flag are both true, the refresh sets this
        // flag to false, so it is not left on underneath the broader block.
        if (cloneSettings.disableAllNetworking) cloneSettings.disableBackgroundNetworking = false;
    }
}
