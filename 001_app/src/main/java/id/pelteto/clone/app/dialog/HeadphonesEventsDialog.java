/*
 * Chooses actions for headphone plug and unplug events using radio groups bound to a model. The
 * constructor copies both current actions into observable fields, the radio buttons update them,
 * and OK writes both back to the settings; cancel discards the changes.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.BaseRadioDialogBinding;

public final class HeadphonesEventsDialog extends AlertDialog.Builder {

    private HeadphonesEventsModel model = new HeadphonesEventsModel();

    public HeadphonesEventsDialog(Context context, final CloneSettings settings) {
        super(context);

        model.pluggedAction.set(settings.headphonesPluggedEventAction);
        model.unpluggedAction.set(settings.headphonesUnpluggedEventAction);

        BaseRadioDialogBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.headphones_events_dialog, null, false);

        binding.setModel(model);

        setTitle(R.string.headphones_events_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.headphonesPluggedEventAction = model.pluggedAction.get();
                settings.headphonesUnpluggedEventAction = model.unpluggedAction.get();
            }

        });
    }

    public final class HeadphonesEventsModel {

        /**
         * Both fields start from the settings and are read back on OK; each is null only if the
         * settings held null.
         */
        public android.databinding.ObservableField<CloneSettings.StartExitAction> pluggedAction = new android.databinding.ObservableField<>();

        public android.databinding.ObservableField<CloneSettings.StartExitAction> unpluggedAction = new android.databinding.ObservableField<>();

        /**
         * Calls with checked false are ignored, so a button being unchecked never clears or
         * overwrites the selection; only the newly checked action is stored.
         */
        public final void updatePluggedAction(boolean checked, CloneSettings.StartExitAction action) {
            if (checked) {
                pluggedAction.set(action);
            }
        }

        /**
         * Same rule for the unplugged group: only a checked button changes the stored action.
         */
        public final void updateUnpluggedAction(boolean checked, CloneSettings.StartExitAction action) {
            if (checked) {
                unpluggedAction.set(action);
            }
        }

    }
}
