package id.pelteto.clone.app.classes.secondary.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import id.pelteto.clone.app.classes.secondary.util.Log;

/**
 * Ends the clone's process on id.pelteto.clone.app.KILL_PROCESS, which the cloner sends after
 * writing new settings, so that the next start installs them.
 */
public class KillProcessReceiver extends BroadcastReceiver {

    private static final String TAG = KillProcessReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive; intent: " + intent);

        Process.killProcess(Process.myPid());
    }
}
