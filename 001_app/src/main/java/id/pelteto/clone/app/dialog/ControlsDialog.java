package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.binding.ChoiceDialogBindingImpl;

/**
 * Three choices for a device switch the clone sets on start: no change (null), on (true) or off
 * (false). The choice reaches the settings only on OK.
 */
public abstract class ControlsDialog extends AlertDialog.Builder {

    private final ControlsState state = new ControlsState();

    ControlsDialog(Context context, int layoutId, int titleRes, Boolean value) {
        super(context);
        state.value.set(value);
        ChoiceDialogBindingImpl binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false);
        binding.setState(state);
        setTitle(titleRes);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onValueChosen(state.value.get());
            }
        });
    }

    abstract void onValueChosen(Boolean value);

    public static final class ControlsState {
        public final ObservableField<Boolean> value = new ObservableField<>();
    }
}
