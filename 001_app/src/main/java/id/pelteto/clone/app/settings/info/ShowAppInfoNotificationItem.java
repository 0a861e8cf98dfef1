/*
 * Boolean setting under the key "showAppInfoNotification" with no summary resource (0) and no
 * behavior beyond BooleanSetting; it is annotated @Version, @Marked, @PremiumOnly and @Hidden.
 */
package id.pelteto.clone.app.settings.info;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.18")
@Marked
@PremiumOnly
@Hidden
public final class ShowAppInfoNotificationItem extends BooleanSetting {
    public ShowAppInfoNotificationItem() {
        super(R.drawable.ic_info_outline_black_24dp, R.string.show_app_info_notification_title, 0, "showAppInfoNotification");
    }
}
