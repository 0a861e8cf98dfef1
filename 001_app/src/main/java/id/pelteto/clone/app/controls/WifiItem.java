/*
 * Exposes the Wi-Fi setting as an option backed by a nullable Boolean in cloneSettings, where null
 * means leave Wi-Fi unchanged, true means enable and false means disable. WifiControlsDialog edits
 * the value. Its dismissal triggers refreshAndBroadcast, so the checked state and summary are
 * recomputed.
 */
package id.pelteto.clone.app.controls;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.WifiControlsDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;

@Marked @PremiumOnly @Hidden @SearchKeywords(keys = {"android.permission.ACCESS_WIFI_STATE",
        "android.permission.CHANGE_WIFI_STATE"})
public final class WifiItem extends Option {
    public WifiItem() {
        super(R.drawable.ic_signal_wifi_4_bar_black_24dp, R.string.wifi_controls_title);
    }

    @Override
    public final Boolean getChecked() {
        // Checked whenever any choice was made, so an explicit false (disable) still counts as
        // checked.
        return cloneSettings.wifiState != null;
    }

    @Override
    public final CharSequence getSummary() {
        // Null maps to the no-change label; otherwise the unboxed Boolean picks the enable or
        // disable label.
        return cloneSettings.wifiState != null ? cloneSettings.wifiState ? context.getString(R
                .string.wifi_enable_label) : context.getString(R.string.wifi_disable_label) :
                context.getString(R.string.label_no_change);
    }

    @Override
    public final void showDialog() {
        new WifiControlsDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
