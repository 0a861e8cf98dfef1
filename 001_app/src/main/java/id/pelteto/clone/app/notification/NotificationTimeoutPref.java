/*
 * Edits the notification timeout through a DurationDialog bound to the "notificationTimeout"
 * field, and calls refreshAndBroadcast when it is dismissed.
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
public final class NotificationTimeoutPref extends Option
{
    public NotificationTimeoutPref() {
        super(R.drawable.ic_timer_black_24dp, R.string.notification_timeout_title);
    }

    @Override
    public final Boolean getChecked() {
        // Any nonzero timeout counts as enabled; 0 reads as off.
        return Boolean.valueOf(this.cloneSettings.notificationTimeout != 0L);
    }

    @Override
    public final CharSequence getSummary() {
        String summary = DurationDialog.formatDuration(this.context, this.cloneSettings.notificationTimeout);
        // When formatDuration returns null or an empty string, a fixed description is shown in
        // place of the duration.
        return (CharSequence)(TextUtils.isEmpty(summary)?this.context.getString(R.string.notification_timeout_summary):summary);
    }

    @Override
    public final void showDialog() {
        (new DurationDialog(this.context, this.cloneSettings, R.string.notification_timeout_title, "notificationTimeout")).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal of the dialog, however it was closed.
                NotificationTimeoutPref.this.refreshAndBroadcast();
            }
        }).show();
    }
}
