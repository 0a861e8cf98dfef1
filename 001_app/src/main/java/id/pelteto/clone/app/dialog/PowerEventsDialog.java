/*
 * Edits two power event actions and the dock/undock flag of a clone settings object through a
 * model bound to the layout and seeded from the settings. The layout changes the model, the OK
 * handler copies all three values back, and cancel discards them.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.CloneSettings.StartExitAction;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.StartExitBaseBinding;

public final class PowerEventsDialog extends AlertDialog.Builder {
    private PowerEventsModel model;

    public PowerEventsDialog(Context context, final CloneSettings settings) {
        super(context);
        model = new PowerEventsModel();
        model.powerConnectedEventAction.set(settings.powerConnectedEventAction);
        model.powerDisconnectedEventAction.set(settings.powerDisconnectedEventAction);
        // Plain boolean rather than an observable, so a change made to it in code after binding is
        // not announced to the view.
        model.dockUndockEvents = settings.powerEventsDockUndockEvents;
        StartExitBaseBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.power_events_dialog, null, false);
        binding.setViewModel(model);
        setTitle(R.string.power_events_title);
        View view = binding.getRoot();
        setView(view);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.powerConnectedEventAction = model.powerConnectedEventAction.get();
                settings.powerDisconnectedEventAction = model.powerDisconnectedEventAction.get();
                // Copies the plain field, which holds whatever the layout last wrote into it.
                settings.powerEventsDockUndockEvents = model.dockUndockEvents;
            }
        });
    }

    public final class PowerEventsModel {
        public android.databinding.ObservableField<StartExitAction> powerConnectedEventAction = new android.databinding.ObservableField<>();
        public android.databinding.ObservableField<StartExitAction> powerDisconnectedEventAction = new android.databinding.ObservableField<>();
        public boolean dockUndockEvents;

        /**
         * Only a checked callback updates the field; unchecked callbacks are ignored, so the last
         * option to become checked wins.
         */
        public void updatePowerConnectedAction(boolean checked, StartExitAction action) {
            if (checked) powerConnectedEventAction.set(action);
        }

        /**
         * Same rule for the disconnected action.
         */
        public void updatePowerDisconnectedAction(boolean checked, StartExitAction action) {
            if (checked) powerDisconnectedEventAction.set(action);
        }
    }
}
