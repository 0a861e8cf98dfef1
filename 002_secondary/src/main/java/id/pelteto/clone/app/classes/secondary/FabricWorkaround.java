/*
 * Turns Crashlytics calls into log-only no-ops and masks the app's crash reporting configuration
 * strings. install first replaces eight static Crashlytics methods with the matching hook methods
 * below through AndHook; if the Crashlytics class is absent, that step is silently skipped. It
 * then looks up four string resources by name and, if any of them exists, installs a
 * ResourcesHook. That hook's getText returns "_" for those identifiers and null for every other
 * identifier. The two steps sit in separate try blocks, so a failure while hooking does not stop
 * the resource step.
 */
package id.pelteto.clone.app.classes.secondary;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

import android.annotation.SuppressLint;
import android.content.Context;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.ResourcesHook;

public class FabricWorkaround {

    private static final String TAG = FabricWorkaround.class.getSimpleName();

    @SuppressLint("PrivateApi")
    public static void install(Context context) {
        try {
            AndHook.ensureNativeLibraryLoaded(null); // load the native hook library

            Class crashlyticsClass = Class.forName("com.crashlytics.android.Crashlytics");
            AndHook.ensureClassInitialized(crashlyticsClass);

            AndHook.ensureClassInitialized(FabricWorkaround.class);

            // Each replacement takes the original parameters preceded by a Class argument, except
            // crashHook. A getMethod lookup that finds no match throws into the Throwable catch,
            // which skips every hook after it.
            HookHelper.hook(crashlyticsClass.getMethod("logException", Throwable.class),
                    FabricWorkaround.class.getMethod("logExceptionHook", Class.class, Throwable.class));
            HookHelper.hook(crashlyticsClass.getMethod("log", String.class),
                    FabricWorkaround.class.getMethod("logHook", Class.class, String.class));
            HookHelper.hook(crashlyticsClass.getMethod("setUserIdentifier", String.class),
                    FabricWorkaround.class.getMethod("setUserIdentifierHook", Class.class, String.class));
            HookHelper.hook(crashlyticsClass.getMethod("setString", String.class, String.class),
                    FabricWorkaround.class.getMethod("setStringHook", Class.class, String.class, String.class));
            HookHelper.hook(crashlyticsClass.getMethod("setBool", String.class, boolean.class),
                    FabricWorkaround.class.getMethod("setBoolHook", Class.class, String.class, boolean.class));
            HookHelper.hook(crashlyticsClass.getMethod("setFloat", String.class, float.class),
                    FabricWorkaround.class.getMethod("setFloatHook", Class.class, String.class, float.class));
            HookHelper.hook(crashlyticsClass.getMethod("setInt", String.class, int.class),
                    FabricWorkaround.class.getMethod("setIntHook", Class.class, String.class, int.class));
            HookHelper.hook(crashlyticsClass.getMethod("crash"),
                    FabricWorkaround.class.getMethod("crashHook", Object.class));

            Log.i(TAG, "install; FabricWorkaround installed");
        } catch (ClassNotFoundException e) {
            // just ignore
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }

        try {
            // getIdentifier returns 0 when the package has no string resource of that name, so
            // each of these four values is 0 for an absent entry.
            final int resId1 = context.getResources().getIdentifier("google_crash_reporting_api_key", "string", context.getPackageName());
            final int resId2 = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
            final int resId3 = context.getResources().getIdentifier("io.fabric.ApiKey", "string", context.getPackageName());
            final int resId4 = context.getResources().getIdentifier("com.crashlytics.android.build_id", "string", context.getPackageName());
            Log.i(TAG, "install; resId1: " + resId1 + ", resId2: " + resId2 + ", resId3: " + resId3 + ", resId4: " + resId4);

            // When all four are 0, no resource hook is installed.
            if (resId1 != 0 || resId2 != 0 || resId3 != 0 || resId4 != 0) {
                ResourcesHook hook = new ResourcesHook() {
                    @Override
                    protected CharSequence getText(int id, CharSequence text) {
                        // The id != 0 test stops identifier 0 from matching an absent entry; for
                        // example, with resId3 equal to 0, a request for id 0 would otherwise
                        // return "_".
                        if (id != 0 && (id == resId1 || id == resId2 || id == resId3 || id == resId4)) {
                            return "_";
                        } else {
                            return null;
                        }
                    }
                };
                hook.install();
            }
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }
    }

    /**
     * The replacement bodies only log and discard their arguments, so none of these Crashlytics
     * calls runs its own code once hooked.
     */
    public static void logExceptionHook(Class clazz, Throwable throwable) {
        Log.i(TAG, "logExceptionHook; ");
    }

    public static void logHook(Class clazz, String msg) {
        Log.i(TAG, "logHook; ");
    }

    public static void setUserIdentifierHook(Class clazz, String identifier) {
        Log.i(TAG, "setUserIdentifierHook; ");
    }

    public static void setStringHook(Class clazz, String key, String value) {
        Log.i(TAG, "setStringHook; ");
    }

    public static void setBoolHook(Class clazz, String key, boolean value) {
        Log.i(TAG, "setBoolHook; ");
    }

    public static void setFloatHook(Class clazz, String key, float value) {
        Log.i(TAG, "setFloatHook; ");
    }

    public static void setIntHook(Class clazz, String key, int value) {
        Log.i(TAG, "setIntHook; ");
    }

    /**
     * Unlike the other hooks, this one takes an Object parameter, matching the hook registered for
     * the no-argument crash method.
     */
    public static void crashHook(Object obj) {
        Log.i(TAG, "crashHook; ");
    }
}
