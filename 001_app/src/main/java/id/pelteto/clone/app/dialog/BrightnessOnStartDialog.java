/*
 * Builds a dialog that edits the start-up brightness options of a CloneSettings object through a
 * data-bound layout. It copies the settings into observable fields on construction and writes them
 * back only when OK is pressed, so Cancel leaves the settings untouched.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.SettingsDialogBindingBase;

public final class BrightnessOnStartDialog extends AlertDialog.Builder {
    /**
     * Working copy of the settings: the layout binds to it and the OK handler reads it back.
     */
    private BrightnessOnStartData data = new BrightnessOnStartData();

    public static final class BrightnessOnStartData {
        public android.databinding.ObservableFloat brightnessLevel;
        public android.databinding.ObservableBoolean brightnessEnabled;
        public android.databinding.ObservableBoolean restoreBrightnessOnExit;
    }

    public BrightnessOnStartDialog(Context context, final CloneSettings settings) {
        super(context);
        // A null setBrightnessOnStart means the option is off, so the switch state comes from
        // whether a level is stored rather than from a separate flag.
        this.data.brightnessEnabled = new android.databinding.ObservableBoolean(settings.setBrightnessOnStart != null);
        this.data.restoreBrightnessOnExit = new android.databinding.ObservableBoolean(settings.restoreBrightnessOnExit);
        // With no stored level the slider starts at 0.5f; for example a stored null gives
        // brightnessEnabled false and brightnessLevel 0.5.
        this.data.brightnessLevel = new android.databinding.ObservableFloat(settings.setBrightnessOnStart != null ? settings.setBrightnessOnStart.floatValue() : 0.5f);
        SettingsDialogBindingBase binding = android.databinding.DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.set_brightness_on_start_dialog, null, false);
        binding.setSettings(this.data);
        setTitle(R.string.set_brightness_on_start_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(
            android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // Turning the switch off stores null and drops the slider value; the
                    // restore-on-exit flag is written in either case.
                    if (BrightnessOnStartDialog.this.data.brightnessEnabled.get()) {
                        settings.setBrightnessOnStart = BrightnessOnStartDialog.this.data.brightnessLevel.get();
                    } else {
                        settings.setBrightnessOnStart = null;
                    }
                    settings.restoreBrightnessOnExit = BrightnessOnStartDialog.this.data.restoreBrightnessOnExit.get();
                }
            }
        );
    }
}
