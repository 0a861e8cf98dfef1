/*
 * Declares a boolean notification setting stored under the key showNotificationTime, with an icon
 * and title, and 0 in the summary slot.
 */
package id.pelteto.clone.app.notification;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.7")
@Marked
@PremiumOnly
@Hidden
public final class ShowNotificationTime extends BooleanSetting {
    public ShowNotificationTime() {
        super(R.drawable.ic_access_time_black_24dp, R.string.notification_show_time_title, 0, "showNotificationTime");
    }
}
