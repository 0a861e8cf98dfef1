package id.pelteto.clone.app.classes.secondary;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import id.pelteto.clone.app.classes.secondary.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Replaces Activity.requestPermissions so that no system dialog appears. Every requested
 * permission is reported back as granted.
 */
public class DisablePermissionPrompts {

    private static final String TAG = DisablePermissionPrompts.class.getSimpleName();

    @SuppressLint("PrivateApi")
    public static void install() {
        Log.i(TAG, "install; ");

        try {
            // Throws if ContextImpl is absent, in which case nothing is hooked and the error is
            // only logged.
            Class.forName("android.app.ContextImpl");

            AndHook.ensureNativeLibraryLoaded(null);

            AndHook.ensureClassInitialized(Activity.class);
            AndHook.ensureClassInitialized(DisablePermissionPrompts.class);

            Method method = Activity.class.getMethod("requestPermissions", String[].class, int.class);
            Method hookMethod = DisablePermissionPrompts.class
                    .getMethod("requestPermissionsHook", Activity.class, String[].class, int.class);
            HookHelper.hook(method, hookMethod);

            Log.i(TAG, "install; requestPermissionsHook installed");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * The hook receives the Activity as its first parameter. A null permissions array fails inside
     * the Runnable and is only logged.
     */
    public static void requestPermissionsHook(final Activity activity, final String[] permissions, final int requestCode) {
        Log.i(TAG, "requestPermissionsHook; permissions: " + Arrays.toString(permissions)
                + ", requestCode: " + requestCode);

        // report all permissions as granted (zero-filled results) after a short delay
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper 250 ms later, so the result arrives asynchronously, after the
        // request call has returned.
        handler.postDelayed(new Runnable() {
            @TargetApi(23)
            @Override
            public void run() {
                try {
                    activity.onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }, 250);
    }

}
