package id.pelteto.clone.app.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Tracks the one clone job that may run at a time, and keeps the screen on while it runs.
 */
public class CloneChecker {

    private static CloneChecker sRunning;

    private final Activity activity;

    public CloneChecker(Activity activity) {
        this.activity = activity;
    }

    public static synchronized boolean isCloningInProgress() {
        return sRunning != null;
    }

    public void start() {
        synchronized (CloneChecker.class) {
            sRunning = this;
        }
        setKeepScreenOn(true);
    }

    /**
     * Ends the job of this checker; nothing happens when it is not running.
     */
    public void cancel() {
        synchronized (CloneChecker.class) {
            if (sRunning != this) {
                return;
            }
            sRunning = null;
        }
        setKeepScreenOn(false);
    }

    private void setKeepScreenOn(final boolean keepScreenOn) {
        ToastUtils2.runOnActivity(activity, new Runnable() {
            @Override
            public void run() {
                if (keepScreenOn) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
}
