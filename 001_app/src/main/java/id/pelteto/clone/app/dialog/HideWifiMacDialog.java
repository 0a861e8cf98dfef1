/*
 * Edits two Wi-Fi privacy flags through a checkbox model and writes them to settings on OK; hiding
 * Wi-Fi info only takes effect together with hiding the MAC address.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.BaseCheckDialogBinding;

public final class HideWifiMacDialog extends AlertDialog.Builder {

    private HideWifiMacModel model = new HideWifiMacModel();

    public HideWifiMacDialog(Context context, final CloneSettings settings) {
        super(context);

        model.hideMacAddress.set(settings.hideWifiMacAddress);
        model.hideWifiInfo.set(settings.hideWifiInfo);

        BaseCheckDialogBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hide_wifi_mac_address_dialog, null, false);

        binding.setModel(model);

        setTitle(R.string.hide_wifi_mac_address_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.hideWifiMacAddress = model.hideMacAddress.get();
                // hideWifiInfo is saved as true only when both boxes are checked. For example, MAC
                // unchecked with info checked saves false for both.
                settings.hideWifiInfo = model.hideMacAddress.get() && model.hideWifiInfo.get();
            }

        });
    }

    public static final class HideWifiMacModel {

        /**
         * Final observables, so the binding always holds the same instances; static because the
         * model needs no reference to the dialog.
         */
        public final android.databinding.ObservableBoolean hideMacAddress = new android.databinding.ObservableBoolean();
        public final android.databinding.ObservableBoolean hideWifiInfo = new android.databinding.ObservableBoolean();

    }
}
