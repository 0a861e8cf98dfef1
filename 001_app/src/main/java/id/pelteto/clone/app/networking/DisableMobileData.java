/*
 * Declares the boolean setting disableMobileData, which is disabled and cleared while
 * disableAllNetworking is true. There is no version gate. showDialog always runs the base toggle
 * first, and if the flag is then true, it shows a note whose form depends on the Android version.
 */
package id.pelteto.clone.app.networking;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;
import util.appcompat.DontShowAgainDialog;

@Marked
@PremiumOnly
@SearchKeywords(keys = {"android.permission.ACCESS_WIFI_STATE",
        "android.permission.ACCESS_NETWORK_STATE",
        "android.permission.SYSTEM_ALERT_WINDOW"})
@Hidden
public final class DisableMobileData extends BooleanSetting {
    public DisableMobileData() {
        super(R.drawable.ic_wifi_lock_black_24dp,
                R.string.disable_mobile_data_title,
                R.string.disable_mobile_data_summary,
                "disableMobileData");
    }

    @Override
    public boolean isEnabled() {
        // This returns false whenever disableAllNetworking is true, and onBeforeRefresh clears
        // this flag in that case.
        return !cloneSettings.disableAllNetworking;
    }

    @Override
    public void showDialog() {
        // The base dialog runs first on every API level. The notes that follow depend only on the
        // flag's value after it returns.
        super.showDialog();
        if (cloneSettings.disableMobileData) {
            // Below 5.0 the warning text and the VPN note are joined by a blank line in a plain
            // AlertDialog. That dialog has no don't-show-again key, so it appears each time the
            // flag is true here. From 5.0 onward only the VPN note is shown, through
            // DontShowAgainDialog with the key disable_mobile_data_info.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.disable_mobile_data_title)
                        .setMessage(context.getString(R.string.disable_mobile_data_warning_message)
                                + "\n\n" + context.getString(R.string.option_not_work_with_vpn_message))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else
                new DontShowAgainDialog(context, "disable_mobile_data_info",
                        R.string.label_dont_show_again)
                        .setTitle(R.string.disable_mobile_data_title)
                        .setMessage(R.string.option_not_work_with_vpn_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
        }
    }

    @Override
    public void onBeforeRefresh() {
        super.onBeforeRefresh();
        // For example, if both flags are true, the refresh sets disableMobileData to false.
        if (cloneSettings.disableAllNetworking) cloneSettings.disableMobileData = false;
    }
}
