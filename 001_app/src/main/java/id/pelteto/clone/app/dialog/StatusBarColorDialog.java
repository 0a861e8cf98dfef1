package id.pelteto.clone.app.dialog;

import android.content.Context;

/**
 * The status bar colour picker of FloatingAppDialog. Reset keeps the app's own colour.
 */
public final class StatusBarColorDialog extends ColorPickerDialog {

    final FloatingAppDialog.FloatingAppSettings settings;

    public StatusBarColorDialog(FloatingAppDialog.FloatingAppSettings settings, Context context, Integer color) {
        super(context, color);
        this.settings = settings;
    }

    @Override
    protected final void onColorConfirmed(Integer color) {
        settings.statusBarColor = color;
    }
}
