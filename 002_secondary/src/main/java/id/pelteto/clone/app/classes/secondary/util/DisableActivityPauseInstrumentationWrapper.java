/*
 * Swaps itself in as the process's Instrumentation during construction, so the ActivityThread
 * routes activity lifecycle calls through it. The constructor reads the current ActivityThread's
 * mInstrumentation by reflection, copies that object's instance state into this one, then installs
 * this object in its place. Each overridden callback forwards to the saved original. The exception
 * is a pause, which is dropped whenever the subclass's disableCallActivityOnPause() returns true
 * at the time of the call.
 */
package id.pelteto.clone.app.classes.secondary.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Takes the place of the ActivityThread's Instrumentation when constructed. The activity
 * callbacks go to the original; a pause is skipped while disableCallActivityOnPause() is true.
 */
public abstract class DisableActivityPauseInstrumentationWrapper extends Instrumentation {

    private static final String TAG = DisableActivityPauseInstrumentationWrapper.class.getSimpleName();

    /**
     * The Instrumentation that was installed before this one; every forwarded call goes to it.
     */
    private Instrumentation mBase;

    @SuppressLint("PrivateApi")
    public DisableActivityPauseInstrumentationWrapper() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            mBase = (Instrumentation) instrumentationField.get(activityThread);

            // The state the original got from the ActivityThread, so the methods not overridden
            // here work as they do on the original.
            for (Field field : Instrumentation.class.getDeclaredFields()) {
                // Static fields are shared and final ones cannot be set this way, so only
                // non-static, non-final instance fields declared by Instrumentation itself are
                // copied; fields that a subclass of the original adds are not.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(this, field.get(mBase));
                }
            }

            // The swap comes last, after mBase and the copied fields are set, so the
            // ActivityThread never calls a half-filled wrapper. If any earlier step throws, the
            // catch logs it and the original stays installed.
            instrumentationField.set(activityThread, this);
            Log.i(TAG, "<init>; instrumentation wrapper installed");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * Asked on every pause, so a subclass can switch skipping on and off while the app runs.
     */
    protected abstract boolean disableCallActivityOnPause();

    @Override
    public void callActivityOnPause(Activity activity) {
        // When skipping, the activity's onPause is not called at all and mBase never sees the
        // pause.
        if (disableCallActivityOnPause()) {
            Log.i(TAG, "callActivityOnPause; pause skipped; activity: " + activity);
            // The ActivityThread checks that onPause reached Activity's own, as if it had run.
            try {
                Field calledField = Activity.class.getDeclaredField("mCalled");
                calledField.setAccessible(true);
                calledField.setBoolean(activity, true);
            } catch (Throwable t) {
                Log.w(TAG, t);
            }
        } else {
            mBase.callActivityOnPause(activity);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        // The remaining overrides pass each call straight to mBase, so creation, start, resume,
        // stop, destroy and finish behave as they do on the original.
        mBase.callActivityOnResume(activity);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return mBase.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        mBase.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        mBase.callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        mBase.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        mBase.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        mBase.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        mBase.callActivityOnDestroy(activity);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        mBase.callApplicationOnCreate(app);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        mBase.finish(resultCode, results);
    }
}
