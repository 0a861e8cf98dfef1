package id.pelteto.clone.app.classes.secondary.util;

/**
 * Logging of the secondary classes, written through android.util.Log (so DisableLogcatLogging
 * silences it too).
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, Throwable throwable) {
        android.util.Log.w(tag, throwable);
    }
}
