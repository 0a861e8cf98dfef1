/*
 * Holds a payment method and a dialog title so that DonationsFragment can post the email
 * verification dialog with a delay. When it runs, it opens that dialog only if the fragment is
 * still attached to an activity.
 */
package id.pelteto.clone.app.fragment;

import android.support.v4.app.FragmentActivity;

final class DeferredDialogRunnable implements Runnable {
    final DonationsFragment fragment;
    final String paymentMethod;
    final String title;

    DeferredDialogRunnable(DonationsFragment fragment, String paymentMethod, String title) {
        this.fragment = fragment;
        this.paymentMethod = paymentMethod;
        this.title = title;
    }

    @Override
    public void run() {
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        VerificationDialog dialog = new VerificationDialog(fragment, activity, title, paymentMethod);
        dialog.show();
    }
}
