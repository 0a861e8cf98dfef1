package id.pelteto.clone.app.classes.secondary.util.activity;

import android.app.Activity;
import android.content.Context;

/**
 * onResumed when an activity of the app is resumed while none was, onPaused when none is resumed
 * any more. A pause for a configuration change counts as staying.
 */
public abstract class ResumePauseActivityLifecycleListener extends ActivityLifecycleListener {

    private int mCount;
    private boolean mResuming;

    protected abstract void onResumed(Activity activity);

    protected abstract void onPaused(Context context);

    @Override
    protected void onActivityResumed(Activity activity) {
        if (mCount++ == 0 && !mResuming) {
            onResumed(activity);
        }
        mResuming = false;
    }

    @Override
    protected void onActivityPaused(Activity activity) {
        if (--mCount == 0) {
            mResuming = activity.isChangingConfigurations();
            if (!mResuming) {
                onPaused(activity.getApplicationContext());
            }
        }
    }
}
