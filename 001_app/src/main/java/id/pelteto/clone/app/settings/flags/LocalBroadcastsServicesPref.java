/*
 * A BooleanSetting stored under the key "localBroadcastsServices", shown with a send icon and its
 * own title and summary strings.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class LocalBroadcastsServicesPref extends BooleanSetting {
    public LocalBroadcastsServicesPref() {
        super(R.drawable.ic_send_black_24dp, R.string.local_broadcasts_services_title,
                R.string.local_broadcasts_services_summary, "localBroadcastsServices");
    }
}
