/*
 * Declares a boolean setting stored under the "localOnlyNotifications" key, giving BooleanSetting
 * an icon, a title and a summary string resource along with that key name.
 */
package id.pelteto.clone.app.notification;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class LocalOnlyNotificationsPref extends BooleanSetting
{
    public LocalOnlyNotificationsPref() {
        super(R.drawable.ic_phonelink_off_black_24dp, R.string.notification_local_only_title, R.string.notification_local_only_summary, "localOnlyNotifications");
    }
}
