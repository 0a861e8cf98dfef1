/*
 * Finishes the app's live activities and then ends the process a set number of seconds after the
 * screen turns off. Turning the screen back on cancels this, and so does creating, starting or
 * resuming an activity. install registers a screen on/off receiver on the application and calls
 * init, and the lifecycle callbacks keep mActivities in step with created and destroyed
 * activities. Screen-off posts a delayed exit on mDelayHandler, and screen-on or any of the three
 * lifecycle callbacks clears every pending message on that handler. After finishing the
 * activities, exit waits three seconds on a background thread before calling System.exit(0).
 */
package id.pelteto.clone.app.classes.secondary;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.Utils;
import id.pelteto.clone.app.classes.secondary.util.activity.ActivityLifecycleListener;

import java.util.HashSet;
import java.util.Set;

public class ExitAppOnScreenOff extends ActivityLifecycleListener {

    private static final String TAG = ExitAppOnScreenOff.class.getSimpleName();

    /**
     * Activities created and not yet destroyed; exit calls finish on each of them.
     */
    private final Set<Activity> mActivities = new HashSet<>();
    private final Handler mDelayHandler = new Handler();

    /**
     * Set by install and read by scheduleExit, which converts it to milliseconds, e.g. 30 becomes
     * a 30000 ms delay.
     */
    private int mDelaySeconds;

    public void install(int delaySeconds) {
        Log.i(TAG, "install; delaySeconds: " + delaySeconds);

        mDelaySeconds = delaySeconds;

        // If getApplication returns null, no receiver is registered and init is not called, so the
        // feature stays off; any exception during setup is only logged.
        try {
            Application application = Utils.getApplication();
            if (application != null) {
                IntentFilter filter = new IntentFilter();

                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                application.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.i(TAG, "onReceive; intent: " + intent);
                        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                            unscheduleExit();
                        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                            scheduleExit();
                        }
                    }
                }, filter);

                init();
            }
        } catch (Exception exception) {
            Log.w(TAG, exception);
        }
    }

    private void scheduleExit() {
        Log.i(TAG, "scheduleExit; ");
        // Each screen-off posts another runnable without removing earlier ones, and unscheduleExit
        // later removes all of them together.
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exit();
            }
        }, mDelaySeconds * 1000);
    }

    private void unscheduleExit() {
        Log.i(TAG, "unscheduleExit; ");
        // Passing null removes every callback and message on this handler, which cancels all exits
        // posted by scheduleExit.
        mDelayHandler.removeCallbacksAndMessages(null);
    }

    private void exit() {
        Log.i(TAG, "exit; ");

        for (Activity activity : mActivities) {
            try {
                activity.finish();
            } catch (Exception eExcept) {
                Log.w(TAG, eExcept);
            }
        }

        // The finish calls above take effect asynchronously, so the process is killed three
        // seconds later on a separate thread; an interrupt only shortens that wait.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException eExcept) {
                    // just ignore
                }
                System.exit(0);
            }
        }.start();
    }

    @Override
    protected void onActivityCreated(Activity activity) {
        // Creating an activity counts as use of the app, so any pending exit is cancelled here as
        // well.
        mActivities.add(activity);
        unscheduleExit();
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        unscheduleExit();
    }

    @Override
    protected void onActivityStarted(Activity activity) {
        unscheduleExit();
    }

    @Override
    protected void onActivityDestroyed(Activity activity) {
        // Destroyed activities are dropped so exit does not call finish on them again.
        mActivities.remove(activity);
    }
}
