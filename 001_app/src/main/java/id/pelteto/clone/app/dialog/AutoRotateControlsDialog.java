package id.pelteto.clone.app.dialog;

import android.content.Context;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;

public final class AutoRotateControlsDialog extends ControlsDialog {

    private final CloneSettings settings;

    public AutoRotateControlsDialog(Context context, CloneSettings settings) {
        super(context, R.layout.auto_rotate_controls_dialog, R.string.auto_rotate_controls_title, settings.autoRotate);
        this.settings = settings;
    }

    @Override
    void onValueChosen(Boolean value) {
        settings.autoRotate = value;
    }
}
