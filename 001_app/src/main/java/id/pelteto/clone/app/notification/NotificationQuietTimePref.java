/*
 * Shows and edits quiet time. QuietTimeDialog works on the shared settings object, and dismissing
 * it triggers refreshAndBroadcast so the row reflects whatever the dialog changed.
 */
package id.pelteto.clone.app.notification;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.QuietTimeDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class NotificationQuietTimePref extends Option
{
    public NotificationQuietTimePref() {
        super(R.drawable.ic_do_not_disturb_on_black_24dp, R.string.notification_quiet_time_title);
    }

    @Override
    public final Boolean getChecked() {
        // The checked state mirrors the notificationQuietTime flag directly.
        return Boolean.valueOf(this.cloneSettings.notificationQuietTime);
    }

    @Override
    public final CharSequence getSummary() {
        // The summary shows start and end joined by " - " only while quiet time is enabled; when
        // it is off the summary is empty.
        return this.getChecked()?this.cloneSettings.notificationQuietTimeStart + " - " + this.cloneSettings.notificationQuietTimeEnd: "";
    }

    @Override
    public final void showDialog() {
        (new QuietTimeDialog(this.context, this.cloneSettings)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                NotificationQuietTimePref.this.refreshAndBroadcast();
            }
        }).show();
    }
}
