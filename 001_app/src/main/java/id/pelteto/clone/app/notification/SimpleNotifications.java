/*
 * Declares a boolean setting stored under the key simpleNotifications, with its own icon, title
 * and summary resource, and no behavior beyond BooleanSetting.
 */
package id.pelteto.clone.app.notification;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.21")
@Marked
@PremiumOnly
@Hidden
public final class SimpleNotifications extends BooleanSetting {
    public SimpleNotifications() {
        super(R.drawable.ic_image_off_black_24dp, R.string.simple_notifications_title, R.string.simple_notifications_summary, "simpleNotifications");
    }
}
