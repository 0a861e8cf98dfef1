/*
 * Declares the mute-on-start switch entirely through BooleanSetting's constructor, passing the
 * icon, title, summary and the settings field name "muteOnStart" as a string. No behaviour is
 * overridden here.
 */
package id.pelteto.clone.app.controls;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked @PremiumOnly @Hidden
public final class MuteOnStartItem extends BooleanSetting {
    public MuteOnStartItem() {
        super(R.drawable.ic_volume_off_black_24dp, R.string.mute_on_start_title,
                R.string.mute_on_start_summary, "muteOnStart");
    }
}
