/*
 * Wipes this app's own user data through ActivityManager on API 19 and later, then ends the
 * process with status 1 on every API level.
 */
package id.pelteto.clone.app.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

final class ClearAppDataRunnable implements Runnable {

    final SaveShareFragment fragment;
    final Context context;

    ClearAppDataRunnable(SaveShareFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void run() {
        // Older devices lack clearApplicationUserData and only exit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .clearApplicationUserData();
        }
        System.exit(1);
    }
}
