/*
 * A boolean notification setting whose refresh hook keeps it mutually exclusive with the
 * icon-replacement setting, clearing replaceNotificationIcon whenever this flag is on.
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
public final class RemoveNotificationIcon extends BooleanSetting {
    public RemoveNotificationIcon() {
        // Passes 0 in the summary slot, where RemoveNotificationPeople passes a summary string
        // resource.
        super(R.drawable.ic_do_not_disturb_alt_black_24dp, R.string.notification_remove_icon_title, 0, "removeNotificationIcon");
    }

    @Override
    public final void onBeforeRefresh() {
        // The base hook runs first, so the exclusion below is applied on top of whatever state it
        // leaves in cloneSettings.
        super.onBeforeRefresh();

        // Removing the icon and replacing it exclude each other
        if (cloneSettings.removeNotificationIcon)
            cloneSettings.replaceNotificationIcon = false;
    }
}
