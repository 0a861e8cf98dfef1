/*
 * Edits four immersive-mode flags of a CloneSettings. It copies them into observable state that
 * the layout binds to, and copies them back only when OK is pressed. Two callbacks keep "ignore
 * notch" and "transparent navigation bar" mutually exclusive. The notch option gets an asterisk
 * pointing to a note that it needs Android 9 Pie. Cancel leaves the settings untouched.
 */
package id.pelteto.clone.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.TextView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.RadioSectionBaseBinding;

public final class ImmersiveDialog extends AlertDialog.Builder {

    private final State state = new State();

    @SuppressLint("SetTextI18n")
    public ImmersiveDialog(Context context,
                           final CloneSettings settings) {
        super(context);

        // These values are copied before the exclusivity callbacks are added. If both conflicting
        // flags arrive true, they stay true until the user toggles one.
        state.immersiveMode.set(settings.immersiveMode);
        state.immersiveModeIgnoreNotch.set(settings.immersiveModeIgnoreNotch);
        state.transparentNavigationBar.set(settings.transparentNavigationBar);
        state.preventImmersiveMode.set(settings.preventImmersiveMode);

        // ignoring the notch and a transparent navigation bar exclude each other
        state.immersiveModeIgnoreNotch.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(Observable sender, int propertyId) {
                if (state.immersiveModeIgnoreNotch.get()) {
                    state.transparentNavigationBar.set(false);
                }
            }
        });

        // For example, turning on the transparent bar while ignore-notch is on clears
        // ignore-notch. That fires the first callback, which sees false and does nothing, so the
        // pair never loops.
        state.transparentNavigationBar.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(Observable sender, int propertyId) {
                if (state.transparentNavigationBar.get()) {
                    state.immersiveModeIgnoreNotch.set(false);
                }
            }
        });

        RadioSectionBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.immersive_mode_dialog, null, false);
        binding.setDialogState(state);

        setTitle(R.string.immersive_mode_title);
        setView(binding.getRoot());

        TextView textView = binding.getRoot().findViewById(R.id.ignore_notch);
        // The asterisk added to the label matches the "(*)" prefix given to the message text
        // below.
        textView.setText(textView.getText() + " (*)");

        textView = binding.getRoot().findViewById(R.id.ignore_notch_message);
        textView.setText("(*) " + context.getString(R.string.option_requires_android_message, "9 Pie"));

        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Only copied into the settings object here; nothing is persisted by this dialog.
                settings.immersiveMode = state.immersiveMode.get();
                settings.immersiveModeIgnoreNotch = state.immersiveModeIgnoreNotch.get();
                settings.transparentNavigationBar = state.transparentNavigationBar.get();
                settings.preventImmersiveMode = state.preventImmersiveMode.get();
            }
        });
    }
    
    public static final class State {
    
        public final ObservableBoolean immersiveMode = new ObservableBoolean();
        public final ObservableBoolean immersiveModeIgnoreNotch = new ObservableBoolean();
        public final ObservableBoolean transparentNavigationBar = new ObservableBoolean();
        public final ObservableBoolean preventImmersiveMode = new ObservableBoolean();
        /**
         * Fixed at construction and available to the layout through the bound state. SDK 28 is
         * Android 9 Pie.
         */
        public final boolean isPieOrLater;

        public State() {
            isPieOrLater = Build.VERSION.SDK_INT >= 28;
        }
    
    }
    
}
