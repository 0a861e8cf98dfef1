/*
 * Builds a dialog that edits a CloneSettings object's rotation lock mode and whether that lock is
 * forced through an overlay. A working copy is bound to the layout and copied back only on OK.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.RotationDialogBindingBase;

import util.AppSetup;

public final class RotationLockDialog extends AlertDialog.Builder {
    private RotationLockData data = new RotationLockData();

    public static final class RotationLockData {
        /**
         * Written back on OK; overlaySupported is only shown to the layout and is never saved.
         */
        public boolean useOverlay;
        public boolean overlaySupported;
        public android.databinding.ObservableField<CloneSettings.RotationLock> rotationLock = new android.databinding.ObservableField<>();

        /**
         * Only a checked call sets the mode, so the unchecked event from the radio being left
         * cannot override the choice made by the newly checked one.
         */
        public final void updateRotationLock(boolean checked, CloneSettings.RotationLock rotationLock) {
            if (checked) {
                this.rotationLock.set(rotationLock);
            }
        }
    }

    public RotationLockDialog(Context context, final CloneSettings settings) {
        super(context);
        this.data.rotationLock.set(settings.rotationLock);
        this.data.useOverlay = settings.forceRotationLockUsingOverlay;
        // Evaluated once per dialog, for the given context.
        this.data.overlaySupported = AppSetup.isOverlaySupported(context);

        RotationDialogBindingBase rotationLockBinding = android.databinding.DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.rotation_lock_dialog, null, false);
        rotationLockBinding.setSettings(this.data);
        setTitle(R.string.rotation_lock_title);
        setView(rotationLockBinding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Both values are copied back unconditionally; Cancel discards every change.
                settings.rotationLock = RotationLockDialog.this.data.rotationLock.get();
                settings.forceRotationLockUsingOverlay = RotationLockDialog.this.data.useOverlay;
            }
        });
    }
}
