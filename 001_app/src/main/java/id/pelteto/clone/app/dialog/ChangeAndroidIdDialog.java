package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.EditorBindingBase;

/**
 * Edits whether the clone reports another Android ID: a new random one on every start, or one
 * derived from a seed. The settings change only on OK.
 */
public final class ChangeAndroidIdDialog extends AlertDialog.Builder {

    private final ChangeAndroidIdState state = new ChangeAndroidIdState();

    public ChangeAndroidIdDialog(Context context, final CloneSettings settings) {
        super(context);
        state.changeAndroidId.set(settings.changeAndroidId);
        state.randomAndroidId.set(settings.randomAndroidId);
        state.seedEnabled.set(settings.androidIdSeed != null);
        state.seed.set(settings.androidIdSeed);
        EditorBindingBase binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.change_android_id_dialog, null, false);
        binding.setState(state);
        setTitle(R.string.change_android_id_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.changeAndroidId = state.changeAndroidId.get();
                // The layout lets only one of the two be checked.
                settings.randomAndroidId = state.randomAndroidId.get() && !state.seedEnabled.get();
                // An empty seed counts as no seed.
                String seed = state.seed.get();
                settings.androidIdSeed = state.seedEnabled.get() && !TextUtils.isEmpty(seed) ? seed : null;
            }
        });
    }

    public static final class ChangeAndroidIdState {
        public final ObservableBoolean changeAndroidId = new ObservableBoolean();
        public final ObservableBoolean randomAndroidId = new ObservableBoolean();
        public final ObservableBoolean seedEnabled = new ObservableBoolean();
        public final ObservableField<String> seed = new ObservableField<>();
    }
}
