/*
 * A plain Boolean option for the hideFromClonedApps key, with its own icon, title and summary.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class HideFromClonedAppsPref extends BooleanSetting {
    public HideFromClonedAppsPref() {
        super(R.drawable.ic_apps_black_24dp, R.string.hide_from_cloned_apps_title,
                R.string.hide_from_cloned_apps_summary, "hideFromClonedApps");
    }
}
