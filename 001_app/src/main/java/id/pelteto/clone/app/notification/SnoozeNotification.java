/*
 * A notification snooze option backed by cloneSettings.notificationSnoozeTimeout. The value drives
 * both the checked state and the summary, and it is edited through a DurationDialog that triggers
 * refreshAndBroadcast when dismissed.
 */
package id.pelteto.clone.app.notification;

import android.content.DialogInterface;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.DurationDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.6")
@Marked
@PremiumOnly
@Hidden
public final class SnoozeNotification extends Option {
    public SnoozeNotification() {
        super(R.drawable.ic_snooze_black_24dp, R.string.notification_snooze_title);
    }

    @Override
    public final Boolean getChecked() {
        // Only a timeout of exactly 0 reads as unchecked; any other value, negative included,
        // counts as set.
        return cloneSettings.notificationSnoozeTimeout != 0;
    }

    @Override
    public final CharSequence getSummary() {
        String summary = DurationDialog.formatDuration(context, cloneSettings.notificationSnoozeTimeout);
        // When formatDuration gives null or empty text, the generic snooze summary string is shown
        // instead.
        return TextUtils.isEmpty(summary) ? context.getString(R.string.notification_snooze_summary) : summary;
    }

    @Override
    public final void showDialog() {
        // The dialog gets cloneSettings and the field name as a string, and the listener refreshes
        // however the dialog closes.
        new DurationDialog(context, cloneSettings, R.string.notification_snooze_title, "notificationSnoozeTimeout")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
