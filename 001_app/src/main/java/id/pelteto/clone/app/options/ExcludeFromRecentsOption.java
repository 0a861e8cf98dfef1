/*
 * On/off setting keyed "excludeFromRecents" with no summary resource. It is unavailable, and
 * forced off, while a floating or free-form window setting is on.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class ExcludeFromRecentsOption extends BooleanSetting {
    public ExcludeFromRecentsOption() {
        super(R.drawable.ic_crop_din_black_24dp, R.string.exclude_from_recents_title, 0, "excludeFromRecents");
    }

    @Override
    public boolean isEnabled() {
        // Unavailable with floating or free-form windows; the setting is cleared then
        if (cloneSettings.floatingApp | cloneSettings.freeFormWindow) {
            // Because of this write, checking availability also changes cloneSettings, so calling
            // isEnabled has an effect even when nothing is shown.
            cloneSettings.excludeFromRecents = false;
            return false;
        }
        return true;
    }
}
