// Stands in for AndHook (andhook.lib, a native method-hooking library not served by any registry here).
// It loads no native library and patches nothing: a hook asked of HookHelper is only recorded and logged.
package andhook.lib;

import android.util.Log;

import java.io.File;

public class AndHook {

    private static final String TAG = "AndHook";

    public static void ensureNativeLibraryLoaded(File libDir) {
        Log.i(TAG, "ensureNativeLibraryLoaded; stand-in without a native library: no method is patched");
    }

    public static boolean ensureClassInitialized(Class<?> clazz) {
        try {
            Class.forName(clazz.getName(), true, clazz.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
