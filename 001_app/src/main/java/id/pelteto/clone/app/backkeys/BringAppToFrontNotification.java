/*
 * Declares a boolean setting stored under the key bringAppToFrontNotification. It passes an icon
 * and a title to BooleanSetting and has the same four annotations as its sibling back-key
 * settings.
 */
package id.pelteto.clone.app.backkeys;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.6")
@Marked
@PremiumOnly
@Hidden
public final class BringAppToFrontNotification extends BooleanSetting {
    public BringAppToFrontNotification() {
        // The summary argument is 0, where other settings pass a summary string resource, so this
        // setting supplies no summary id.
        super(R.drawable.ic_arrange_bring_to_front_black_24dp,
                R.string.bring_app_to_front_notification_title,
                0,
                "bringAppToFrontNotification");
    }
}
