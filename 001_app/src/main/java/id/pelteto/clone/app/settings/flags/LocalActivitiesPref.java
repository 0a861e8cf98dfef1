/*
 * A BooleanSetting stored under the key "localActivities", shown with a launch icon and its own
 * title and summary strings.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class LocalActivitiesPref extends BooleanSetting {
    public LocalActivitiesPref() {
        super(R.drawable.ic_launch_black_24dp, R.string.local_activities_title,
                R.string.local_activities_summary, "localActivities");
    }
}
