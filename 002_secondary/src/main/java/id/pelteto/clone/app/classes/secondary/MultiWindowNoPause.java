/*
 * On Android N and later, builds an instrumentation wrapper that tracks how long the current
 * activity has been in multi-window or picture-in-picture mode. Its disableCallActivityOnPause
 * answer turns true once that span passes 500 ms. The pause and resume callbacks both update the
 * shared timestamp after delegating to the base wrapper. Any failure during setup is logged and
 * swallowed.
 */
package id.pelteto.clone.app.classes.secondary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import id.pelteto.clone.app.classes.secondary.util.DisableActivityPauseInstrumentationWrapper;
import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.activity.ActivityLifecycleListener;

@TargetApi(Build.VERSION_CODES.N)
public class MultiWindowNoPause extends ActivityLifecycleListener {
    private static final String TAG = MultiWindowNoPause.class.getSimpleName();

    public void init(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                init();
                
                new DisableActivityPauseInstrumentationWrapper() {
                    // Time in milliseconds when multi-window or picture-in-picture mode was first
                    // seen; 0 means the mode is not active or has not been observed yet.
                    private long mMultiWindowModeEnteredTimestamp;
                    
                    @Override
                    protected boolean disableCallActivityOnPause() {
                        // Entering multi-window at t=10000 stores the timestamp; a query at
                        // t=10300 gives 300, not over 500, so false, while one at t=10600 gives
                        // true.
                        return mMultiWindowModeEnteredTimestamp != 0L &&
                               System.currentTimeMillis() - mMultiWindowModeEnteredTimestamp > 500L;
                    }

                    private void checkMultiWindowMode(Activity activity) {
                        if (activity.isInMultiWindowMode() || activity.isInPictureInPictureMode()) {
                            if (mMultiWindowModeEnteredTimestamp == 0L) {
                                // Only the first sighting is stored, so repeated callbacks while
                                // still in the mode keep the original start time.
                                mMultiWindowModeEnteredTimestamp = System.currentTimeMillis();
                            }
                        } else {
                            // Any callback that finds neither mode active resets the span, so a
                            // later entry starts timing from zero again.
                            mMultiWindowModeEnteredTimestamp = 0L;
                        }
                    }

                    @Override
                    public void callActivityOnPause(Activity activity) {
                        // The base pause runs before the mode check, so during it the timestamp
                        // still holds the state recorded by the previous callback.
                        super.callActivityOnPause(activity);
                        checkMultiWindowMode(activity);
                    }
                    
                    @Override
                    public void callActivityOnResume(Activity activity) {
                        super.callActivityOnResume(activity);
                        checkMultiWindowMode(activity);
                    }
                };
            }
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }
    }
}
