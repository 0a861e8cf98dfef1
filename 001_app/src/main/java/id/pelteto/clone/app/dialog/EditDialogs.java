/*
 * Builds a master-password dialog with an optional fingerprint-unlock choice, and writes the
 * result to the default shared preferences when OK is pressed. The constructor checks for
 * fingerprint hardware, binds one view model to the inflated layout and wires up the buttons.
 * show() then disables OK and recomputes it whenever any of the three observable fields changes.
 * The view model is the only state shared by the layout, the validation callback and the save
 * handler.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.BaseSettingsBinding;

public class EditDialogs extends AlertDialog.Builder {
    private static final String TAG = "an";

    /**
     * Shared by the bound layout, the OK handler and the validation callback added in show(), so
     * every reader sees the same values.
     */
    private EditDialogViewModel state = new EditDialogViewModel();

    public EditDialogs(final Context context) {
        super(context);

        // FingerprintManager only exists from API 23. Below that, fingerprintEnabled stays false,
        // so the fingerprint option can neither enable OK nor be saved as true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                if (fm != null && fm.isHardwareDetected()) {
                    state.fingerprintEnabled = true;
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and the dialog is still built without
                // fingerprint support.
                Log.w(TAG, e);
            }
        }

        final BaseSettingsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.master_password_dialog, null, false);
        binding.setDialog(state);

        setTitle(R.string.title_master_password);
        setView(binding.getRoot());

        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The saved unlock flag is hardware presence AND the checkbox, so a ticked box on
                // a device without a sensor stores false. When only fingerprint was chosen, the
                // password written is whatever the field holds, which may be empty or null.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("master_password", state.password.get())
                        .putBoolean("unlock_using_fingerprint", state.fingerprintEnabled
                                && state.useFingerprint.get()).apply();
            }
        });
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();

        // getButton only returns the button once the dialog has been shown, so this has to come
        // after super.show().
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK starts disabled because the callback below only runs after a field first changes.
        positiveButton.setEnabled(false);

        // OK is allowed for matching passwords, or for fingerprint only when both fields are empty
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(Observable sender, int propertyId) {
                String a = state.password.get();
                String b = state.confirmPassword.get();
                // For example, both fields empty with fingerprint ticked on capable hardware
                // enables OK. "abc" and "abd" disables it, and "abc" and "abc" enables it,
                // whatever the checkbox says.
                if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
                    positiveButton.setEnabled(state.fingerprintEnabled && state.useFingerprint.get());
                } else {
                    positiveButton.setEnabled(TextUtils.equals(a, b));
                }
            }
        };

        // The same callback watches all three fields. Each call to show() adds another set of
        // listeners to these field objects.
        state.password.addOnPropertyChangedCallback(callback);
        state.confirmPassword.addOnPropertyChangedCallback(callback);
        state.useFingerprint.addOnPropertyChangedCallback(callback);

        return (AlertDialog) dialog;
    }

    public static final class EditDialogViewModel extends BaseObservable {
        /**
         * A plain boolean, set only in the constructor before binding, so the layout reads it as
         * fixed.
         */
        public boolean fingerprintEnabled;
        public ObservableField<String> password = new ObservableField<>();
        public ObservableField<String> confirmPassword = new ObservableField<>();
        public ObservableBoolean useFingerprint = new ObservableBoolean();
    }
}
