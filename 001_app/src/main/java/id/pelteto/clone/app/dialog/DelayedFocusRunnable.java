/*
 * Calls onDialogReady on the owning PaymentEmailDialog with its dialog, so it must run after
 * show() has stored that dialog.
 */
package id.pelteto.clone.app.dialog;

public final class DelayedFocusRunnable implements Runnable {
    final PaymentEmailDialog.EmailState state;

    public DelayedFocusRunnable(PaymentEmailDialog.EmailState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        state.owner.onDialogReady(state.owner.dialog);
    }
}
