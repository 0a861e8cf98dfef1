package id.pelteto.clone.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import id.pelteto.clone.app.R;

/**
 * Notification builders on a channel, which is created the first time it is used.
 */
public final class NotificationUtils {

    /**
     * The channel's name is the string "notification_channel_<channelId>", or the id itself when
     * there is no such string. The icon is the system-update arrow; tapping the notification
     * closes it.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel(channelId) == null) {
                int nameRes = context.getResources().getIdentifier("notification_channel_" + channelId, "string", context.getPackageName());
                CharSequence name = nameRes != 0 ? context.getText(nameRes) : channelId;
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.drawable.ic_system_update_alt_black_24dp).setAutoCancel(true);
    }
}
