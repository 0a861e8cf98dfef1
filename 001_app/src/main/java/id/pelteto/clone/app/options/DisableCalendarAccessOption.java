/*
 * A boolean option stored under disableCalendarAccess. It passes 0 as the summary resource and
 * overrides nothing, so its toggle behaviour is entirely that of BooleanSetting.
 */
package id.pelteto.clone.app.options;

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
public final class DisableCalendarAccessOption extends BooleanSetting {
    public DisableCalendarAccessOption() {
        super(R.drawable.ic_event_black_24dp, R.string.disable_calendar_access_title, 0, "disableCalendarAccess");
    }
}
