/*
 * Declares a boolean setting stored under the "removeNotificationActions" key, passing
 * BooleanSetting its icon, title and summary string resources together with that key name.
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
public final class RemoveNotificationActionsPref extends BooleanSetting
{
    public RemoveNotificationActionsPref() {
        super(R.drawable.ic_highlight_off_black_24dp, R.string.notification_remove_actions_title, R.string.notification_remove_actions_summary, "removeNotificationActions");
    }
}
