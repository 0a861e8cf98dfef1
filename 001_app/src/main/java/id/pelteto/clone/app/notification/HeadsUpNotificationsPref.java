/*
 * Declares a boolean setting bound to the "headsUpNotifications" key, giving BooleanSetting an
 * icon and a title, and passing 0 in the summary slot.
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
public final class HeadsUpNotificationsPref extends BooleanSetting
{
    public HeadsUpNotificationsPref() {
        super(R.drawable.ic_system_update_alt_black_24dp, R.string.notification_heads_up_title, 0, "headsUpNotifications");
    }
}
