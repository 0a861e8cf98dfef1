/*
 * Declares the boolean setting socksProxy. When it is off, showDialog opens SocksProxyDialog to
 * configure and enable it, and refreshAndBroadcast runs on dismissal. When it is on, the base
 * toggle is used instead. The setting is disabled, and cleared on refresh, while
 * disableAllNetworking is true.
 */
package id.pelteto.clone.app.networking;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.SocksProxyDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.17")
@Marked
@PremiumOnly
@Hidden
public final class SocksProxy extends BooleanSetting {
    public SocksProxy() {
        super(R.drawable.ic_vpn_lock_black_24dp,
                R.string.socks_proxy_title,
                R.string.socks_proxy_summary,
                "socksProxy");
    }

    @Override
    public boolean isEnabled() {
        return !cloneSettings.disableAllNetworking;
    }

    @Override
    public void showDialog() {
        // The choice depends on the current flag. If it is false, only the configuration dialog is
        // shown and the base toggle is skipped. If it is true, the base BooleanSetting dialog
        // runs.
        if (!cloneSettings.socksProxy) {
            new SocksProxyDialog(context, cloneSettings)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            refreshAndBroadcast();
                        }
                    })
                    .show();
        } else super.showDialog();
    }

    @Override
    public void onBeforeRefresh() {
        super.onBeforeRefresh();
        // For example, if disableAllNetworking is true and the proxy is on, the refresh sets
        // socksProxy to false.
        if (cloneSettings.disableAllNetworking) cloneSettings.socksProxy = false;
    }
}
