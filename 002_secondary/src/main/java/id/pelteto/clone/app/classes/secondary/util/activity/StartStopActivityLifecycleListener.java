package id.pelteto.clone.app.classes.secondary.util.activity;

import android.app.Activity;
import android.content.Context;

/**
 * onStarted when the app comes to the foreground (its first started activity), onStopped when no
 * activity of it is started any more. A stop for a configuration change counts as staying.
 */
public abstract class StartStopActivityLifecycleListener extends ActivityLifecycleListener {

    private int mCount;
    private boolean mRestarting;

    protected abstract void onStarted(Activity activity);

    protected abstract void onStopped(Context context);

    @Override
    protected void onActivityStarted(Activity activity) {
        if (mCount++ == 0 && !mRestarting) {
            onStarted(activity);
        }
        mRestarting = false;
    }

    @Override
    protected void onActivityStopped(Activity activity) {
        if (--mCount == 0) {
            mRestarting = activity.isChangingConfigurations();
            if (!mRestarting) {
                onStopped(activity.getApplicationContext());
            }
        }
    }
}
