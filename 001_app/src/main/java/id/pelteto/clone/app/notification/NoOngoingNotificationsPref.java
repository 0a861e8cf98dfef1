/*
 * Declares a boolean setting bound to the "noOngoingNotifications" key, giving BooleanSetting an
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
public final class NoOngoingNotificationsPref extends BooleanSetting
{
    public NoOngoingNotificationsPref() {
        super(R.drawable.ic_clear_all_black_24dp, R.string.notification_no_ongoing_title, 0, "noOngoingNotifications");
    }
}
