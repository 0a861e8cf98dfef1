/*
 * Each public variant ends in the private toast method, either directly or through show. That
 * method logs any throwable, fetches the application Context from AppSetup, builds the message and
 * shows it on the main thread. When a text is given it wins, and the resource id is resolved only
 * when the text is null.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts from any thread, shown with the application Context. The forms with a Throwable log it
 * and append its message.
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";

    public static void show(int resId) {
        toast(resId, null, null);
    }

    public static void show(String text) {
        toast(0, text, null);
    }

    public static void show(int resId, Throwable e) {
        toast(resId, null, e);
    }

    public static void show(String text, Throwable e) {
        toast(0, text, e);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(int resId, Throwable e) {
        show(resId, e);
    }

    public static void showError(String text) {
        show(text);
    }

    public static void showError(String text, Throwable e) {
        show(text, e);
    }

    public static void showError(int resId, Throwable e) {
        show(resId, e);
    }

    public static void showErrorToast(int resId, Throwable e) {
        show(resId, e);
    }

    public static void showException(int resId, Throwable e) {
        show(resId, e);
    }

    private static void toast(final int resId, final String text, final Throwable e) {
        if (e != null) {
            Log.w(TAG, e);
        }
        final Context context = AppSetup.getAppContext();
        if (context == null) {
            // With no Context there is nothing to show, so the lost message is only logged, as its
            // text or its resource id.
            Log.w(TAG, "no Context for the toast " + (text != null ? text : resId));
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The resource id is resolved inside the Runnable, so the lookup also happens on
                // the main thread.
                String message = text != null ? text : context.getString(resId);
                if (e != null && e.getMessage() != null) {
                    message += "\n" + e.getMessage();
                }
                // A toast that carries an error stays up longer: LENGTH_LONG whenever a throwable
                // was passed, even one with no message.
                Toast.makeText(context, message, e != null ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // Comparing loopers detects the main thread. On other threads the toast is posted to a
        // main-looper Handler, because Toast.makeText needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
