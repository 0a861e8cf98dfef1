/*
 * Binds an observable text field to the input layout and checks it again on every change, enabling
 * or disabling OK. The OK button exists only once show() has run. Until then the change callback
 * skips it, and show() sets the first state itself.
 */
package id.pelteto.clone.app.dialog;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.Button;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.VerificationCodeInputBinding;

/**
 * Asks for the code that was sent to the user's e-mail address. OK is enabled only while the
 * digits typed match the code (a dash or spaces may be typed too); it then calls onConfirmed.
 */
public abstract class VerificationCodeDialog extends AlertDialog.Builder {

    /**
     * Holds the typed text that the layout is bound to.
     */
    private final VerificationCodeState state = new VerificationCodeState();
    private final String code;
    private Button positiveButton;

    public VerificationCodeDialog(FragmentActivity activity, String code) {
        super(activity);
        this.code = code;
        VerificationCodeInputBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(activity), R.layout.verification_code_dialog, null, false);
        binding.setState(state);
        state.code.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Changes made before show() are ignored; show() applies the check once the button
                // exists.
                if (positiveButton != null) {
                    positiveButton.setEnabled(isCodeCorrect());
                }
            }
        });
        setTitle(R.string.dialog_verification_code_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmed();
            }
        });
    }

    private boolean isCodeCorrect() {
        String typed = state.code.get();
        // Only whitespace and dashes are removed, so "12-34 5" becomes "12345" and matches a code
        // of "12345". Null text, before anything is typed, never matches.
        return typed != null && typed.replaceAll("[\\s-]", "").equals(code);
    }

    public abstract void onConfirmed();

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        // getButton returns the button only after the dialog is shown, so this must follow
        // super.show().
        positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(isCodeCorrect());
        return dialog;
    }

    public static final class VerificationCodeState {
        public final ObservableField<String> code = new ObservableField<>();
    }
}
