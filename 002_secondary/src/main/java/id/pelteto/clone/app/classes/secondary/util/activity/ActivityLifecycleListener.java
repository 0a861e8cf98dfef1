/*
 * Bridges the Application's lifecycle callbacks to overridable on* methods, so subclasses count or
 * track activities by overriding only the events they need. init looks up the Application through
 * Utils.getApplication and registers one anonymous callback object that forwards each event to
 * this instance.
 */
package id.pelteto.clone.app.classes.secondary.util.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.Utils;

/**
 * Passes the Application's activity lifecycle events to the on* methods. init() has to run before
 * the first activity is created for the counts of the subclasses to hold.
 */
public class ActivityLifecycleListener {

    private static final String TAG = ActivityLifecycleListener.class.getSimpleName();

    public void init() {
        Application application = Utils.getApplication();
        // Nothing retries later, so with no Application yet, no on* method ever fires for this
        // instance.
        if (application == null) {
            Log.i(TAG, "init; no application, not registered");
            return;
        }

        // Each init registers a further callback, so calling init twice delivers every event
        // twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityLifecycleListener.this.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityLifecycleListener.this.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityLifecycleListener.this.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityLifecycleListener.this.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityLifecycleListener.this.onActivityStopped(activity);
            }

            // Save-state events are dropped, since no on* method exists for them.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityLifecycleListener.this.onActivityDestroyed(activity);
            }
        });
    }

    /**
     * The on* methods do nothing by default. They run wherever the Application delivers its
     * callbacks, which is the main thread.
     */
    protected void onActivityCreated(Activity activity) {
    }

    protected void onActivityStarted(Activity activity) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    protected void onActivityStopped(Activity activity) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }
}
