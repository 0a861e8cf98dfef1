package id.pelteto.clone.app.classes.secondary;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Silences logcat for the process: first through the native call, then by replacing the
 * android.util.Log entry points with no-op hooks.
 */
@SuppressLint("PrivateApi")
public class DisableLogcatLogging {

    private static final String TAG = DisableLogcatLogging.class.getSimpleName();

    /**
     * The two steps fail independently. If the native call throws, it is only logged and the Java
     * hooks are still installed.
     */
    public static void install() {
        // disable logging in the native layer first
        try {
            // Looked up by name, so a missing class only produces a warning instead of a link
            // error.
            Class<?> appClonerClass = Class.forName("id.pelteto.clone.app.classes.AppClonerNative");
            Method disableLogcatLoggingMethod = appClonerClass.getMethod("disableLogcatLogging");
            disableLogcatLoggingMethod.invoke(null);
        } catch (Throwable t) {
            Log.w(TAG, t);
        }

        // install hooks for simple java layer
        try {
            AndHook.ensureNativeLibraryLoaded(null);

            // Both the target class and the class holding the hooks are initialised before any
            // hook is installed.
            AndHook.ensureClassInitialized(Log.class);
            AndHook.ensureClassInitialized(DisableLogcatLogging.class);

            Method vMethod1 = Log.class.getMethod("v", String.class, String.class);
            // Each hook is static, takes Class in the receiver slot, then repeats the original
            // parameters exactly. If a signature does not match, getMethod throws and every hook
            // after that point is skipped. Hooks already installed stay in place.
            Method vHookMethod1 = DisableLogcatLogging.class.getMethod("vHook1", Class.class, String.class, String.class);
            HookHelper.hook(vMethod1, vHookMethod1);

            Method vMethod2 = Log.class.getMethod("v", String.class, String.class, Throwable.class);
            Method vHookMethod2 = DisableLogcatLogging.class.getMethod("vHook2", Class.class, String.class, String.class, Throwable.class);
            HookHelper.hook(vMethod2, vHookMethod2);

            Method dMethod1 = Log.class.getMethod("d", String.class, String.class);
            Method dHookMethod1 = DisableLogcatLogging.class.getMethod("dHook1", Class.class, String.class, String.class);
            HookHelper.hook(dMethod1, dHookMethod1);

            Method dMethod2 = Log.class.getMethod("d", String.class, String.class, Throwable.class);
            Method dHookMethod2 = DisableLogcatLogging.class.getMethod("dHook2", Class.class, String.class, String.class, Throwable.class);
            HookHelper.hook(dMethod2, dHookMethod2);

            Method iMethod1 = Log.class.getMethod("i", String.class, String.class);
            Method iHookMethod1 = DisableLogcatLogging.class.getMethod("iHook1", Class.class, String.class, String.class);
            HookHelper.hook(iMethod1, iHookMethod1);

            Method iMethod2 = Log.class.getMethod("i", String.class, String.class, Throwable.class);
            Method iHookMethod2 = DisableLogcatLogging.class.getMethod("iHook2", Class.class, String.class, String.class, Throwable.class);
            HookHelper.hook(iMethod2, iHookMethod2);

            Method wMethod1 = Log.class.getMethod("w", String.class, String.class);
            Method wHookMethod1 = DisableLogcatLogging.class.getMethod("wHook1", Class.class, String.class, String.class);
            HookHelper.hook(wMethod1, wHookMethod1);

            Method wMethod2 = Log.class.getMethod("w", String.class, String.class, Throwable.class);
            Method wHookMethod2 = DisableLogcatLogging.class.getMethod("wHook2", Class.class, String.class, String.class, Throwable.class);
            HookHelper.hook(wMethod2, wHookMethod2);

            Method wMethod3 = Log.class.getMethod("w", String.class, Throwable.class);
            Method wHookMethod3 = DisableLogcatLogging.class.getMethod("wHook3", Class.class, String.class, Throwable.class);
            HookHelper.hook(wMethod3, wHookMethod3);

            Method eMethod1 = Log.class.getMethod("e", String.class, String.class);
            Method eHookMethod1 = DisableLogcatLogging.class.getMethod("eHook1", Class.class, String.class, String.class);
            HookHelper.hook(eMethod1, eHookMethod1);

            Method eMethod2 = Log.class.getMethod("e", String.class, String.class, Throwable.class);
            Method eHookMethod2 = DisableLogcatLogging.class.getMethod("eHook2", Class.class, String.class, String.class, Throwable.class);
            HookHelper.hook(eMethod2, eHookMethod2);

            // wtf and wtfQuiet are non-public, hence getDeclaredMethod. If these signatures are
            // missing, the println hook below is never installed.
            Method wtfMethod = Log.class.getDeclaredMethod("wtf", int.class, String.class, String.class, Throwable.class, boolean.class, boolean.class);
            Method wtfHookMethod = DisableLogcatLogging.class.getMethod("wtfHook", Class.class, int.class, String.class, String.class, Throwable.class, boolean.class, boolean.class);
            HookHelper.hook(wtfMethod, wtfHookMethod);

            Method wtfQuietMethod = Log.class.getDeclaredMethod("wtfQuiet", int.class, String.class, String.class, boolean.class);
            Method wtfQuietHookMethod = DisableLogcatLogging.class.getMethod("wtfQuietHook", Class.class, int.class, String.class, String.class, boolean.class);
            HookHelper.hook(wtfQuietMethod, wtfQuietHookMethod);

            Method printlnMethod = Log.class.getMethod("println", int.class, String.class, String.class);
            Method printlnHookMethod = DisableLogcatLogging.class.getMethod("printlnHook", Class.class, int.class, String.class, String.class);
            HookHelper.hook(printlnMethod, printlnHookMethod);

            // Log.i is already replaced by this point, so once iHook1 is active this message is
            // swallowed.
            Log.i(TAG, "onCreate; DisableLogcatLogging installed");
        } catch (Throwable t) {
            // Once wHook3 is installed, this warning is swallowed as well.
            Log.w(TAG, t);
        }
    }

    /**
     * Each level hook returns 0, which Log reports to callers as the number of bytes written.
     */
    public static int vHook1(Class thiz, String tag, String msg) {
        return 0;
    }

    public static int vHook2(Class thiz, String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int dHook1(Class thiz, String tag, String msg) {
        return 0;
    }

    public static int dHook2(Class thiz, String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int iHook1(Class thiz, String tag, String msg) {
        return 0;
    }

    public static int iHook2(Class thiz, String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int wHook1(Class thiz, String tag, String msg) {
        return 0;
    }

    public static int wHook2(Class thiz, String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int wHook3(Class thiz, String tag, Throwable tr) {
        return 0;
    }

    public static int eHook1(Class thiz, String tag, String msg) {
        return 0;
    }

    public static int eHook2(Class thiz, String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int wtfHook(Class thiz, int logId, String tag, String msg, Throwable tr, boolean localStack, boolean system) {
        return 0;
    }

    /**
     * wtfQuiet returns void, so its hook returns nothing.
     */
    public static void wtfQuietHook(Class thiz, int logId, String tag, String msg, boolean system) {
    }

    public static int printlnHook(Class thiz, int priority, String tag, String msg) {
        return 0;
    }

}
