package util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs a task on the main thread after a delay and retries it at an interval, up to a number of
 * attempts, while it throws (e.g. while the views it needs do not exist yet).
 */
public class BackgroundTask {
    private static final String TAG = "BackgroundTask";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute(final Runnable task, int delayMs, final int intervalMs, final int maxAttempts) {
        handler.postDelayed(new Runnable() {
            private int attempts;

            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    if (++attempts < maxAttempts) {
                        handler.postDelayed(this, intervalMs);
                    } else {
                        Log.w(TAG, e);
                    }
                }
            }
        }, delayMs);
    }
}
