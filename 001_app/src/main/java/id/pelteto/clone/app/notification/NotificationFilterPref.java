/*
 * Opens NotificationFilterDialog on the shared settings object and calls refreshAndBroadcast once
 * that dialog is dismissed; the dialog itself does the editing. The summary is always the same
 * fixed string.
 */
package id.pelteto.clone.app.notification;

import android.content.DialogInterface;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.NotificationFilterDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class NotificationFilterPref extends Option
{
    public NotificationFilterPref() {
        super(R.drawable.ic_notifications_off_black_24dp, R.string.notification_filter_title);
    }

    @Override
    public final Boolean getChecked() {
        // Checked when all notifications are blocked, or else when the filter text is non-empty;
        // null and empty both count as no filter.
        return (Boolean)(cloneSettings.blockAllNotifications?true:!TextUtils.isEmpty(this.cloneSettings.notificationFilter));
    }

    @Override
    public final CharSequence getSummary() {
        return this.context.getString(R.string.notification_filter_summary);
    }

    @Override
    public final void showDialog() {
        (new NotificationFilterDialog(this.context, this.cloneSettings)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                // Runs on any dismissal of the dialog, however it was closed.
                NotificationFilterPref.this.refreshAndBroadcast();
            }
        }).show();
    }
}
