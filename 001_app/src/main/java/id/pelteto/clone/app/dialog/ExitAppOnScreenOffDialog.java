/*
 * Edits whether the app exits when the screen turns off, plus an optional delay in seconds. The
 * constructor fills an ExitAppState of observable values from the settings and binds it to the
 * layout. OK writes the switch and rebuilds the delay from the text, while Cancel changes nothing.
 */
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
import id.pelteto.clone.app.binding.CheckDialogBinding;

public final class ExitAppOnScreenOffDialog extends AlertDialog.Builder {

    private ExitAppState state = new ExitAppState();

    public ExitAppOnScreenOffDialog(Context context, final CloneSettings settings) {
        super(context);
        state.exitOnScreenOff.set(settings.exitAppOnScreenOff);
        // The delay box starts checked only when exiting is on and the stored delay is positive.
        // Otherwise the delay text stays empty.
        if (settings.exitAppOnScreenOff && settings.exitAppOnScreenOffDelaySeconds > 0) {
            state.delayEnabled.set(true);
            state.delaySeconds.set(Integer.toString(settings.exitAppOnScreenOffDelaySeconds));
        }
        CheckDialogBinding binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.exit_app_on_screen_off_dialog, null, false);
        binding.setData(state);
        setTitle(R.string.exit_app_on_screen_off_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    settings.exitAppOnScreenOff = state.exitOnScreenOff.get();
                    // The delay is reset to 0 first, so an unchecked box or text that fails to
                    // parse, such as "", leaves no old delay behind. "30" with the box checked
                    // stores 30.
                    settings.exitAppOnScreenOffDelaySeconds = 0;
                    if (state.delayEnabled.get()) {
                        try {
                            settings.exitAppOnScreenOffDelaySeconds = Integer.parseInt(state.delaySeconds.get());
                        } catch (Exception e) {
                            // invalid input keeps the delay at 0
                        }
                    }
                }
            });
    }

    /**
     * Observable fields the layout binds to; delaySeconds starts as an empty string, not null.
     */
    public final static class ExitAppState {
        public ObservableBoolean exitOnScreenOff = new ObservableBoolean();
        public ObservableBoolean delayEnabled = new ObservableBoolean();
        public ObservableField<String> delaySeconds = new ObservableField<String>("");
    }
}
