/*
 * Freezes an activity's orientation for as long as the object is held. The constructor saves the
 * requested orientation before locking it, and release() writes that saved value back, so calling
 * release() more than once gives the same result.
 */
package util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Locks the activity to its current orientation until release() restores the previous request.
 */
public class OrientationLock {
    private final Activity activity;
    private final int previousOrientation;

    public OrientationLock(Activity activity) {
        this.activity = activity;
        previousOrientation = activity.getRequestedOrientation();
        if (Build.VERSION.SDK_INT >= 18) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void release() {
        activity.setRequestedOrientation(previousOrientation);
    }
}
