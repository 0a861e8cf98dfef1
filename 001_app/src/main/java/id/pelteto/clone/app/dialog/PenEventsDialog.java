/*
 * Edits the three pen event actions of a clone settings object through a bound model. The
 * constructor seeds one observable field per event from the settings, and the layout calls the
 * update methods as radio choices change. The OK handler writes all three fields back, and cancel
 * discards the edits.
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
import id.pelteto.clone.app.binding.SimpleBinding;

public final class PenEventsDialog extends AlertDialog.Builder {
    /**
     * Assigned once in the constructor and read by the OK handler through the dialog instance.
     */
    private PenEventsModel model;

    public PenEventsDialog(Context context, final CloneSettings settings) {
        super(context);
        model = new PenEventsModel();
        model.penDetachedEventAction.set(settings.penDetachedEventAction);
        model.penInsertedEventAction.set(settings.penInsertedEventAction);
        model.penButtonPressedEventAction.set(settings.penButtonPressedEventAction);
        SimpleBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.pen_events_dialog, null, false);
        binding.setViewModel(model);
        setTitle(R.string.pen_events_title);
        View view = binding.getRoot();
        setView(view);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All three are written back together, so an unchanged field simply stores its
                // seeded value again.
                settings.penDetachedEventAction = model.penDetachedEventAction.get();
                settings.penInsertedEventAction = model.penInsertedEventAction.get();
                settings.penButtonPressedEventAction = model.penButtonPressedEventAction.get();
            }
        });
    }

    /**
     * Inner, non-static class, so each model belongs to the dialog builder that created it.
     */
    public final class PenEventsModel {
        public android.databinding.ObservableField<StartExitAction> penDetachedEventAction = new android.databinding.ObservableField<>();
        public android.databinding.ObservableField<StartExitAction> penInsertedEventAction = new android.databinding.ObservableField<>();
        public android.databinding.ObservableField<StartExitAction> penButtonPressedEventAction = new android.databinding.ObservableField<>();

        /**
         * Only a checked callback changes the field and an unchecked one is ignored, so the field
         * holds the last option that became checked whatever order the two callbacks arrive in.
         */
        public void updatePenDetachedAction(boolean checked, StartExitAction action) {
            if (checked) penDetachedEventAction.set(action);
        }

        /**
         * Same rule as the detached action: unchecked callbacks leave the field alone.
         */
        public void updatePenInsertedAction(boolean checked, StartExitAction action) {
            if (checked) penInsertedEventAction.set(action);
        }

        /**
         * Same rule again for the button-pressed action.
         */
        public void updatePenButtonPressedAction(boolean checked, StartExitAction action) {
            if (checked) penButtonPressedEventAction.set(action);
        }
    }
}
