/*
 * Sends the code to the given email through PurchaseApi off the main thread. It then posts back to
 * the fragment's handler to show VerificationCodeDialog with the unformatted code, and confirming
 * that dialog calls restorePurchases with the payment method and the email.
 */
package id.pelteto.clone.app.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.VerificationCodeDialog;
import id.pelteto.clone.app.purchase.remote.PurchaseApi;
import id.pelteto.clone.app.util.ToastUtils2;

final class SmsVerificationThread extends Thread {
    final DonationsFragment fragment;
    final Activity activity;
    final String email;
    final String formattedCode;
    final String code;
    final String paymentMethod;

    SmsVerificationThread(DonationsFragment fragment, Activity activity, String email, String formattedCode, String code, String paymentMethod) {
        this.fragment = fragment;
        this.activity = activity;
        this.email = email;
        this.formattedCode = formattedCode;
        this.code = code;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void run() {
        try {
            PurchaseApi.sendVerificationCode(activity, email, formattedCode);
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The activity is read again on the handler, because the fragment may have
                    // been detached while the code was being sent.
                    final FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, code) {
                            @Override
                            public void onConfirmed() {
                                fragment.restorePurchases(paymentMethod, email);
                            }
                        };
                        dialog.show();
                    }
                }
            });
        } catch (Exception e) {
            Log.w(DonationsFragment.TAG, e);
            // On failure an error toast is posted, using the activity captured when the thread was
            // created.
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showToast(activity, R.string.verification_send_error_message, true);
                }
            });
        }
    }
}
