/*
 * Choice option over the CloneSettings.RotationLock values, stored under "rotationLock", that
 * opens RotationLockDialog instead of the inherited choice list and refreshes once that dialog
 * closes. While the overlay-based lock is forced, its search keywords also gain the overlay
 * permission name.
 */
package id.pelteto.clone.app.prefs.display;

import android.Manifest;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.RotationLockDialog;
import id.pelteto.clone.app.option.FieldChoiceOption;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

import java.util.Set;

@PremiumOnly
@Marked
public final class RotationLockOption extends FieldChoiceOption {
    public RotationLockOption() {
        super(R.drawable.ic_screen_lock_rotation_black_24dp, R.string.rotation_lock_title, "rotationLock", CloneSettings.RotationLock.values(), R.array.rotation_lock_labels);
    }

    @Override
    public final void showDialog() {
        new RotationLockDialog(context, cloneSettings)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // RotationLockDialog is handed cloneSettings itself, and refreshing on
                    // dismiss, however the dialog is closed, redisplays whatever it changed.
                    refreshAndBroadcast();
                }
            })
            .show();
    }

    @NonNull
    @Override
    public final Set<String> getSearchKeywords() {
        // The set from the superclass is changed in place, so it must be mutable; adding
        // SYSTEM_ALERT_WINDOW lets a search for "android.permission.SYSTEM_ALERT_WINDOW" find this
        // option.
        Set<String> permissions = super.getSearchKeywords();

        if (cloneSettings.forceRotationLockUsingOverlay) {
            permissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }

        return permissions;
    }
}
