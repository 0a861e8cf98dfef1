package id.pelteto.clone.app.dialog;

import android.content.Context;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;

public final class BluetoothControlsDialog extends ControlsDialog {

    private final CloneSettings settings;

    public BluetoothControlsDialog(Context context, CloneSettings settings) {
        super(context, R.layout.bluetooth_controls_dialog, R.string.bluetooth_controls_title, settings.bluetoothState);
        this.settings = settings;
    }

    @Override
    void onValueChosen(Boolean value) {
        settings.bluetoothState = value;
    }
}
