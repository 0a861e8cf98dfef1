package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.RadioBindingBase;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.MediumDonation;

/**
 * Edits what the clone reports as IMEI and IMSI. Custom values need the medium donation; without
 * it the binding shows a note and keeps the previous choice. The settings change only on OK.
 */
public final class ChangeImeiImsiDialog extends AlertDialog.Builder {

    private final ChangeImeiImsiState state = new ChangeImeiImsiState();

    /** Checked once when the dialog is built. */
    private final boolean purchased;

    public ChangeImeiImsiDialog(Context context, final CloneSettings settings) {
        super(context);
        purchased = PurchaseManager.getInstance(context).isPurchased(MediumDonation.class, false);
        state.dialog = this;
        state.imeiOption.set(settings.changeImei);
        state.imsiOption.set(settings.changeImsi);
        state.customImei = settings.customImei;
        state.customImsi = settings.customImsi;
        RadioBindingBase binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.change_imei_imsi_dialog, null, false);
        binding.setState(state);
        setTitle(R.string.change_imei_imsi_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.changeImei = state.imeiOption.get();
                settings.changeImsi = state.imsiOption.get();
                settings.customImei = state.customImei;
                settings.customImsi = state.customImsi;
            }
        });
    }

    public static boolean isPurchased(ChangeImeiImsiDialog dialog) {
        return dialog.purchased;
    }

    public static final class ChangeImeiImsiState {
        public final ObservableField<CloneSettings.ChangeImeiImsi> imeiOption = new ObservableField<>();
        public final ObservableField<CloneSettings.ChangeImeiImsi> imsiOption = new ObservableField<>();
        /** Set when a custom IMEI was refused; shows the note. */
        public final ObservableBoolean changeImei = new ObservableBoolean();
        /** Set when a custom IMSI was refused; shows the note. */
        public final ObservableBoolean changeImsi = new ObservableBoolean();
        public String customImei;
        public String customImsi;
        public ChangeImeiImsiDialog dialog;
    }
}
