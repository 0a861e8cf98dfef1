package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

/**
 * Written into the clone as meta-data "id.pelteto.clone.app.ignoreUpdates", which UpdateReceiver
 * reads before it announces an update of the original app.
 */
public final class IgnoreUpdatesPref extends BooleanSetting {
    public IgnoreUpdatesPref() {
        super(R.drawable.ic_system_update_alt_black_24dp, R.string.ignore_updates_title,
                R.string.ignore_updates_summary, "ignoreUpdates");
    }
}
