/*
 * Declares a boolean notification setting under the key removeNotificationPeople, with its own
 * icon, title and summary, adding no behavior beyond BooleanSetting.
 */
package id.pelteto.clone.app.notification;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.18")
@Marked
@PremiumOnly
@Hidden
public final class RemoveNotificationPeople extends BooleanSetting {
    public RemoveNotificationPeople() {
        super(R.drawable.ic_people_black_24dp, R.string.notification_remove_people_title, R.string.notification_remove_people_summary, "removeNotificationPeople");
    }
}
