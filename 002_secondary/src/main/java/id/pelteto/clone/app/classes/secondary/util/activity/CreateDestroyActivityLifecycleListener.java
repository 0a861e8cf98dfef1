package id.pelteto.clone.app.classes.secondary.util.activity;

import android.app.Activity;
import android.content.Context;

/**
 * onCreated when the app's first activity is created, onDestroyed when its last one is destroyed.
 * An activity destroyed to be recreated for a configuration change counts as staying.
 */
public abstract class CreateDestroyActivityLifecycleListener extends ActivityLifecycleListener {

    private int mCount;
    private boolean mRecreating;

    protected abstract void onCreated(Activity activity);

    protected abstract void onDestroyed(Context context);

    @Override
    protected void onActivityCreated(Activity activity) {
        if (mCount++ == 0 && !mRecreating) {
            onCreated(activity);
        }
        mRecreating = false;
    }

    @Override
    protected void onActivityDestroyed(Activity activity) {
        if (--mCount == 0) {
            mRecreating = activity.isChangingConfigurations();
            if (!mRecreating) {
                onDestroyed(activity.getApplicationContext());
            }
        }
    }
}
