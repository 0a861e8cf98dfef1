package id.pelteto.clone.app.classes.secondary;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.Utils;
import id.pelteto.clone.app.classes.secondary.util.activity.CreateDestroyActivityLifecycleListener;

/**
 * Sends a Tasker broadcast naming the start task when an activity is created and the stop task
 * when it is destroyed.
 */
public class ExecuteTaskerTasks extends CreateDestroyActivityLifecycleListener {

    private static final String TAG = ExecuteTaskerTasks.class.getSimpleName();

    private String mTaskerStartTaskName;
    private String mTaskerStopTaskName;

    public void init(Context context, String taskerStartTaskName, String taskerStopTaskName) {
        Log.i(TAG, "init; mTaskerStartTaskName: " + taskerStartTaskName
                + ", mTaskerStopTaskName: " + taskerStopTaskName);

        mTaskerStartTaskName = taskerStartTaskName;
        mTaskerStopTaskName = taskerStopTaskName;

        init();
    }

    @Override
    protected void onCreated(Activity activity) {
        Log.i(TAG, "onStarted; ");

        try {
            // Any Throwable from sending is logged and reported with a Toast, so a failed
            // broadcast never breaks the activity callback.
            Utils.sendTaskerBroadcast(activity, mTaskerStartTaskName);
        } catch (Throwable t) {
            Log.w(TAG, t);
            Toast.makeText(activity, "Failed to execute Tasker task.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroyed(Context context) {
        Log.i(TAG, "onStopped; ");

        try {
            // A Context rather than an Activity is passed here, so the Toast is built from that
            // Context.
            Utils.sendTaskerBroadcast(context, mTaskerStopTaskName);
        } catch (Throwable t) {
            Log.w(TAG, t);
            Toast.makeText(context, "Failed to execute Tasker task.", Toast.LENGTH_LONG).show();
        }
    }

}
