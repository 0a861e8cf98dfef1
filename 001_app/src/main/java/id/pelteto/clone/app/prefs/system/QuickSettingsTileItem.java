/*
 * On/off option with title and summary strings for the quick settings tile, keyed
 * launchQuickSettingsTile; it overrides nothing, so all its behaviour comes from BooleanSetting.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
public final class QuickSettingsTileItem extends BooleanSetting {
    public QuickSettingsTileItem() {
        super(R.drawable.ic_view_module_black_24dp, R.string.quick_settings_tile_title,
              R.string.quick_settings_tile_summary, "launchQuickSettingsTile");
    }
}
