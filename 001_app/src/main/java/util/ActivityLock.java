package util;

import android.app.Activity;

/**
 * Keeps the activity in its orientation (and so its dialogs open) until release().
 */
public class ActivityLock extends OrientationLock {
    public ActivityLock(Activity activity) {
        super(activity);
    }
}
