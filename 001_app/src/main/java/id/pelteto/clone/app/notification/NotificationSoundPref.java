/*
 * Chooses the notification sound from the NotificationSound values. Picking CUSTOM does not store
 * the choice directly: acceptChoice launches a file picker for mp3 or ogg files. loadCustomSound
 * then takes the picker's result intent, copies that file into the asset provider's
 * notification-sound slot, and only after that sets CUSTOM and refreshes.
 */
package id.pelteto.clone.app.notification;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.option.FieldChoiceOption;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.util.FilePicker;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;

@Marked
@PremiumOnly
@Hidden
public class NotificationSoundPref extends FieldChoiceOption
{
    private static final String TAG = "j";
    // Request code under which the picked sound file is delivered back
    public static final int REQUEST_CODE = NotificationSoundPref.class.hashCode() & '\uffff';

    public NotificationSoundPref() {
        super(R.drawable.ic_volume_up_black_24dp, R.string.notification_sound_title, "notificationSound", CloneSettings.NotificationSound.values(), R.array.notification_sound_labels);
    }

    public final void loadCustomSound(Intent data) {
        InputStream input = null;

        try {
            input = FilePicker.openInputStream(this.context, data);
            OutputStream output = null;

            try {
                output = this.host.getFragment().getAssetProvider().getOutputStream(AssetProvider.AssetKey.NOTIFICATION_SOUND);
                IOUtils.copy(input, output);
            } finally {
                IOUtils.closeQuietly(output);
            }

            // Reached only after a complete copy, so a failed open or copy leaves the previous
            // sound setting in place.
            this.cloneSettings.notificationSound = CloneSettings.NotificationSound.CUSTOM;
            this.refreshAndBroadcast();
        } catch (Exception e) {
            Log.w(TAG, e);
            // Any failure is logged and reported in an error toast rather than thrown.
            ToastUtils.showError(R.string.failed_to_load_file_message, e);
        } finally {
            IOUtils.closeQuietly(input);
        }

    }

    @Override
    public final boolean acceptChoice(Object choice, DialogInterface dialog) {
        if(CloneSettings.NotificationSound.CUSTOM.equals(choice)) {
            FilePicker.pick(this.fragment, REQUEST_CODE, R.string.notification_sound_title, new String[]{"mp3", "ogg"});
            ToastUtils.show(R.string.notification_sound_select_message);
            dialog.dismiss();
            // Returning false keeps CUSTOM from being stored now; the dialog is dismissed here
            // while the picker runs.
            return false;
        } else {
            return true;
        }
    }
}
