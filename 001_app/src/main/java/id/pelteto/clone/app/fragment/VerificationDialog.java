/*
 * Asks how the payer should be identified for a payment method. When the dialog is ready, it first
 * tries the account picker. If the picker cannot start, the user types an email instead, and a
 * random code is sent to it through SmsVerificationThread.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.PaymentEmailDialog;
import id.pelteto.clone.app.util.ToastUtils2;

import java.security.SecureRandom;
import java.util.Locale;

final class VerificationDialog extends PaymentEmailDialog {
    final DonationsFragment fragment;
    final String paymentMethod;

    VerificationDialog(DonationsFragment fragment, Context context, String title, String paymentMethod) {
        super(context, title);
        this.fragment = fragment;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void onDialogReady(DialogInterface dialog) {
        // The email dialog closes only if the picker launched. Otherwise it stays open for typed
        // input.
        if (fragment.startAccountPicker(paymentMethod)) {
            dialog.dismiss();
        }
    }

    @Override
    public void onEmailSubmitted(DialogInterface dialog, String emailAddress) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // Produces six digits with leading zeros, from 000000 to 999999; nextInt(1000000)
            // giving 4521 becomes "004521".
            String verificationCode = String.format(Locale.ENGLISH, "%06d",
                    new SecureRandom().nextInt(1000000));
            // The displayed form splits the code 3-3, so "004521" becomes "004-521". The plain
            // form is the one later checked by VerificationCodeDialog.
            String formattedCode = verificationCode.substring(0, 3) + "-" + verificationCode.substring(3);
            ToastUtils2.showToast(activity, R.string.verification_sending_message);
            new SmsVerificationThread(fragment, activity, emailAddress, formattedCode, verificationCode, paymentMethod).start();
        }
        // The dialog closes even when the fragment is detached and nothing was sent.
        dialog.dismiss();
    }
}
