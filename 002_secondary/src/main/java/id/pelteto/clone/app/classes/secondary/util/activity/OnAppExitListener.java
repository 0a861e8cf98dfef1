/*
 * Keeps the live activities in creation order and drives one repeating timer on the main looper
 * from that list. Each creation restarts the timer, so the first tick comes five seconds after the
 * newest activity appears. The last destroy stops the timer.
 */
package id.pelteto.clone.app.classes.secondary.util.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * onAppExit when the app's last activity is destroyed (not for a configuration change), and
 * onActivityTimer every few seconds for the latest activity while one exists.
 */
public abstract class OnAppExitListener extends ActivityLifecycleListener {

    /**
     * In milliseconds: 5000 gives five seconds between ticks.
     */
    private static final int TIMER_INTERVAL = 5000;

    private final List<Activity> mActivities = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mActivities.isEmpty()) {
                // The last element is the most recently created activity still alive, which is not
                // necessarily the one in front.
                onActivityTimer(mActivities.get(mActivities.size() - 1));
                mHandler.postDelayed(this, TIMER_INTERVAL);
            }
        }
    };

    protected abstract void onAppExit(Context context);

    protected void onActivityTimer(Activity activity) {
    }

    @Override
    protected void onActivityCreated(Activity activity) {
        mActivities.add(activity);

        mHandler.removeCallbacks(mTimerRunnable);
        mHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
    }

    @Override
    protected void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);

        if (mActivities.isEmpty()) {
            mHandler.removeCallbacks(mTimerRunnable);
            // The timer stops even for a configuration change. It starts again when the recreated
            // activity is created.
            if (!activity.isChangingConfigurations()) {
                onAppExit(activity.getApplicationContext());
            }
        }
    }
}
