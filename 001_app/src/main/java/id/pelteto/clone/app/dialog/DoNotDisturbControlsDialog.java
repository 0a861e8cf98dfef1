/*
 * Edits the two do-not-disturb settings of a CloneSettings through a data-bound toggle layout. The
 * constructor copies the settings into a DoNotDisturbState and binds it to the inflated view. Only
 * the OK button writes the state back, so Cancel leaves the settings untouched.
 */
package id.pelteto.clone.app.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.ToggleOptionsBinding;

public final class DoNotDisturbControlsDialog extends AlertDialog.Builder {

    private DoNotDisturbState state = new DoNotDisturbState();

    public DoNotDisturbControlsDialog(Context context, final CloneSettings settings) {
        super(context);
        // The box starts checked only when the stored filter is non-null and equals the alarms
        // filter. A null filter or any other filter value starts unchecked, and pressing OK then
        // stores null.
        state.enabled = settings.interruptionFilter != null && settings.interruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS;
        state.restoreOnExit = settings.restoreInterruptionFilterOnExit;
        ToggleOptionsBinding binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.do_not_disturb_controls_dialog, null, false);
        binding.setState(state);
        setTitle(R.string.do_not_disturb_controls_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    settings.interruptionFilter = state.enabled ? NotificationManager.INTERRUPTION_FILTER_ALARMS : null;
                    settings.restoreInterruptionFilterOnExit = state.restoreOnExit;
                }
            });
    }

    /**
     * Plain holder that the layout binds to; OK reads both fields back into the settings.
     */
    public final static class DoNotDisturbState {
        public boolean enabled;
        public boolean restoreOnExit;
    }
}
