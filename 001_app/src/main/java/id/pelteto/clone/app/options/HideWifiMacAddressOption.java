/*
 * Setting keyed "hideWifiMacAddress" whose tap opens HideWifiMacDialog on the shared cloneSettings
 * instead of the default BooleanSetting toggle.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.HideWifiMacDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Version(version = "1.5.15")
public final class HideWifiMacAddressOption extends BooleanSetting {
    public HideWifiMacAddressOption() {
        super(R.drawable.ic_network_wifi_black_24dp, R.string.hide_wifi_mac_address_title, R.string.hide_wifi_mac_address_summary, "hideWifiMacAddress");
    }

    @Override
    public void showDialog() {
        // The dialog opens in both states, on or off, and super.showDialog is never called, so any
        // change to the value comes from the dialog. refreshAndBroadcast runs on every dismissal.
        new HideWifiMacDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshAndBroadcast();
            }
        }).show();
    }
}
