/*
 * Asks about incognito mode and its automatic variant, and writes both flags into the
 * CloneSettings when OK is pressed.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.ThemeSectionBaseBinding;

public final class IncognitoModeDialog extends AlertDialog.Builder {

    private CheckOptionsState state = new CheckOptionsState();

    public IncognitoModeDialog(Context context, final CloneSettings settings) {
        super(context);

        // Incognito starts ticked whatever the current setting is, so confirming without changes
        // stores true. The automatic flag starts from the saved value.
        state.incognitoMode.set(true);
        state.autoIncognitoMode.set(settings.autoIncognitoMode);

        ThemeSectionBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.incognito_mode_dialog, null, false);
        binding.setDialogState(state);

        setTitle(R.string.incognito_mode_title);

        setView(binding.getRoot());

        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Only OK writes back. Cancel leaves both settings as they were.
                settings.incognitoMode = state.incognitoMode.get();
                settings.autoIncognitoMode = state.autoIncognitoMode.get();
            }
        });
    }

    /**
     * The bound layout reads and toggles these two flags.
     */
    public static final class CheckOptionsState {
        public ObservableBoolean incognitoMode = new ObservableBoolean();
        public ObservableBoolean autoIncognitoMode = new ObservableBoolean();
    }
}
