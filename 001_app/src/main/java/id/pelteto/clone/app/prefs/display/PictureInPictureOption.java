/*
 * Boolean setting under the key "pictureInPictureNotification" that refuses to be switched on
 * below Android 8.0; otherwise it hands over to the inherited BooleanSetting dialog.
 */
package id.pelteto.clone.app.prefs.display;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
@Marked
public final class PictureInPictureOption extends BooleanSetting {
    public PictureInPictureOption() {
        super(R.drawable.ic_picture_in_picture_black_24dp, R.string.picture_in_picture_support_title, R.string.picture_in_picture_support_notification_label, "pictureInPictureNotification");
    }

    @Override
    public final void showDialog() {
        // Only the off-to-on direction is blocked: below API 26 with the flag false, an OK-only
        // notice replaces the toggle, while a flag that is already true still reaches
        // super.showDialog so it can be turned off.
        if (!cloneSettings.pictureInPictureNotification && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            new AlertDialog.Builder(context)
                .setTitle(R.string.picture_in_picture_support_title)
                .setMessage(context.getString(R.string.option_requires_android_message, "8.0"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
            return;
        }

        super.showDialog();
    }
}
