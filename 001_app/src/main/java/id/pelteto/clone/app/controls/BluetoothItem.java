/*
 * Exposes the Bluetooth setting as an option backed by a nullable Boolean in cloneSettings, where
 * null means leave Bluetooth unchanged, true means enable and false means disable.
 * BluetoothControlsDialog edits the value. Its dismissal triggers refreshAndBroadcast, so the
 * checked state and summary are recomputed.
 */
package id.pelteto.clone.app.controls;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.BluetoothControlsDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;

@Marked @PremiumOnly @Hidden @SearchKeywords(keys = {"android.permission.BLUETOOTH",
        "android.permission.BLUETOOTH_ADMIN"})
public final class BluetoothItem extends Option {
    public BluetoothItem() {
        super(R.drawable.ic_bluetooth_black_24dp, R.string.bluetooth_controls_title);
    }

    @Override
    public final Boolean getChecked() {
        // Checked whenever any choice was made, so an explicit false (disable) still counts as
        // checked.
        return cloneSettings.bluetoothState != null;
    }

    @Override
    public final CharSequence getSummary() {
        // Null maps to the no-change label; otherwise the unboxed Boolean picks the enable or
        // disable label.
        return cloneSettings.bluetoothState != null ? cloneSettings.bluetoothState ?
                context.getString(R.string.bluetooth_enable_label) : context.getString(R.string
                .bluetooth_disable_label) : context.getString(R.string.label_no_change);
    }

    @Override
    public final void showDialog() {
        new BluetoothControlsDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
