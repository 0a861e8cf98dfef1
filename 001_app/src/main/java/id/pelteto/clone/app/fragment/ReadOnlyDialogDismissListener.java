/*
 * Clears the shared read-only dialog reference on dismiss, so the next tap opens a fresh one.
 */
package id.pelteto.clone.app.fragment;

import android.content.DialogInterface;

final class ReadOnlyDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        SettingsPreferenceHelper.dialog = null;
    }
}
