/*
 * Lets the user pick the notification categories held in cloneSettings.notificationCategories.
 * Below API level 26 it only shows an alert saying the option needs Android 8.0. Otherwise it
 * opens NotificationCategoriesDialog seeded with the current set, writes the dialog's active
 * categories back on the positive button, and calls refreshAndBroadcast when the dialog closes.
 */
package id.pelteto.clone.app.notification;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.NotificationCategoriesDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.15")
@Marked
@PremiumOnly
@Hidden
public final class NotificationCategoriesPref extends Option
{
    public NotificationCategoriesPref() {
        super(R.drawable.ic_message_text_outline_black_24dp, R.string.notification_categories_title);
    }

    @Override
    public final Boolean getChecked() {
        // Shown as checked whenever at least one category is stored, so an empty collection reads
        // as off.
        return Boolean.valueOf(!this.cloneSettings.notificationCategories.isEmpty());
    }

    @Override
    public final void showDialog() {
        if (Build.VERSION.SDK_INT < 26) {
            (new AlertDialog.Builder(this.context)).setTitle(R.string.notification_categories_title).setMessage(this.context.getString(R.string.option_requires_android_message, new Object[]{"8.0"})).setPositiveButton(17039370, (DialogInterface.OnClickListener)null).show();
        } else {
            final NotificationCategoriesDialog dialog = new NotificationCategoriesDialog(this.context, this.cloneSettings.notificationCategories);
            dialog.setTitle(R.string.notification_categories_title).setNegativeButton(17039360, (DialogInterface.OnClickListener)null).setPositiveButton(17039370, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Only the positive button copies the selection back, so cancelling leaves the
                    // stored categories unchanged.
                    cloneSettings.notificationCategories = dialog.getActiveCategories();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    // Fires on any dismissal, cancel included, so refreshAndBroadcast runs whether
                    // or not the selection was kept.
                    NotificationCategoriesPref.this.refreshAndBroadcast();
                }
            }).show();
        }

    }
}
