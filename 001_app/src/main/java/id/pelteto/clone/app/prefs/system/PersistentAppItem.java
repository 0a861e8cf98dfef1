/*
 * On/off option keyed persistentApp, with a rule that ties it to noBackgroundServices.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
public final class PersistentAppItem extends BooleanSetting {
    public PersistentAppItem() {
        super(R.drawable.ic_low_priority_black_24dp, R.string.quick_persistent_app_title,
              R.string.quick_persistent_app_summary, "persistentApp");
    }

    @Override
    public final void onBeforeRefresh() {
        super.onBeforeRefresh();

        // Turning persistentApp on forces noBackgroundServices off, so after a refresh both are
        // never true together; turning it off leaves noBackgroundServices as it was.
        if (cloneSettings.persistentApp)
            cloneSettings.noBackgroundServices = false;
    }
}
