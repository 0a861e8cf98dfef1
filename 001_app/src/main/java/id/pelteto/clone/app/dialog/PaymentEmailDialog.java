/*
 * Asks the user for an email address and hands it to subclasses through onEmailSubmitted. The
 * layout is bound to an EmailState whose observable email enables OK only while
 * InputUtils.isValidEmail accepts it. show() stores the dialog, starts OK disabled and opens the
 * keyboard. onDialogReady is the subclass hook reached through EmailState.owner once the dialog
 * exists, as DelayedFocusRunnable does.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.PaymentEmailDialogBinding;

import org.apache.commons.lang3.StringUtils;

import util.InputUtils;
import util.ViewUtils2;
import util.appcompat.AppCompatDialogHelper;

public abstract class PaymentEmailDialog extends AlertDialog.Builder {
    private static final String TAG = "at";
    private final View contentView;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the dialog.
     */
    private final Handler handler = new Handler();
    private final EmailState state = new EmailState();
    /**
     * Null until show(), which is why the email callback checks it.
     */
    private Button positiveButton;
    /**
     * Set by show() and passed to the subclass hooks; null before then.
     */
    AlertDialog dialog;

    public PaymentEmailDialog(Context context, String title) {
        super(context);

        final PaymentEmailDialogBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.payment_email_dialog, null, false);

        binding.setViewModel(state);

        setTitle(title);

        contentView = binding.getRoot();

        setView(contentView);

        final EditText emailField = ViewUtils2.findViewOfType(contentView, EditText.class);

        // Tapping the field selects the email-address radio option and gives the field focus;
        // failures are logged, not thrown.
        emailField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final View contentView = PaymentEmailDialog.getContentView(PaymentEmailDialog.this);

                    final RadioButton radioButton = contentView.findViewById(R.id.use_email_address);

                    radioButton.setChecked(true);

                    emailField.setFocusableInTouchMode(true);
                    emailField.requestFocus();
                } catch (Exception e) {
                    Log.w(PaymentEmailDialog.getTag(), e);
                }
            }
        });

        state.email.addOnPropertyChangedCallback(new android.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(android.databinding.Observable observable, int i) {
                // Each change re-checks validity, so OK follows the current text from the first
                // edit after show().
                if (positiveButton != null)
                    positiveButton.setEnabled(InputUtils.isValidEmail(state.email.get()));
            }
        });

        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String email = state.email.get();

                // Blank input skips onEmailSubmitted, but the dialog still closes as usual after a
                // button click.
                if (StringUtils.isBlank(email))
                    return;

                onEmailSubmitted(dialog, email);
            }
        });
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();

        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Stays off until the email callback sees a valid address.
        positiveButton.setEnabled(false);

        try {
            AppCompatDialogHelper.showKeyboard(ViewUtils2.findViewOfType(contentView, EditText.class), dialog);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        return dialog;
    }

    protected abstract void onDialogReady(DialogInterface dialogInterface);

    protected abstract void onEmailSubmitted(DialogInterface dialogInterface, String email);

    public static String getTag() {
        return TAG;
    }

    public static Handler getHandler(PaymentEmailDialog emailDialog) {
        return emailDialog.handler;
    }

    public static View getContentView(PaymentEmailDialog emailDialog) {
        return emailDialog.contentView;
    }

    /**
     * Inner class, so owner can point back to the enclosing dialog.
     */
    public final class EmailState {
        public android.databinding.ObservableField<String> email = new android.databinding.ObservableField<>();

        // The dialog this state belongs to
        public final PaymentEmailDialog owner = PaymentEmailDialog.this;
    }
}
