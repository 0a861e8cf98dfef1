/*
 * The Wi-Fi variant of ControlsDialog: it starts from settings.wifiState, uses the Wi-Fi layout
 * and title, and writes the chosen Boolean back into the settings.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;

public final class WifiControlsDialog extends ControlsDialog {

    private final CloneSettings settings;

    public WifiControlsDialog(Context context, CloneSettings settings) {
        super(context, R.layout.wifi_controls_dialog, R.string.wifi_controls_title, settings.wifiState);
        this.settings = settings;
    }

    @Override
    void onValueChosen(Boolean value) {
        settings.wifiState = value;
    }
}
