/*
 * On/off setting for pictureInPictureSupport that is greyed out on platforms before Android N.
 * While the option is off, it opens a PictureInPictureDialog instead of toggling; turning it off
 * goes through the plain toggle.
 */
package id.pelteto.clone.app.settings.device;

import android.content.DialogInterface;
import android.os.Build;
import android.preference.Preference;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.PictureInPictureDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.OptionHost;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.12")
public final class PictureInPictureSetting extends BooleanSetting {
    public PictureInPictureSetting() {
        super(R.drawable.ic_picture_in_picture_black_24dp,
                R.string.picture_in_picture_support_title,
                R.string.picture_in_picture_support_summary, "pictureInPictureSupport");
    }

    @Override
    public final Preference bind(OptionHost host) {
        Preference preference = super.bind(host);
        // Disabled below API level N unless the codename is "N", which keeps the option usable on
        // N preview builds that still report a lower SDK_INT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                && !("N".equals(Build.VERSION.CODENAME))) {
            preference.setEnabled(false);
        }
        return preference;
    }

    @Override
    public final void showDialog() {
        if (!cloneSettings.pictureInPictureSupport) {
            // The dialog gets cloneSettings directly, and the refresh on dismiss shows whatever it
            // wrote, however it was closed.
            new PictureInPictureDialog(context, cloneSettings)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            refreshAndBroadcast();
                        }
                    })
                    .show();
        } else {
            super.showDialog();
        }
    }
}
