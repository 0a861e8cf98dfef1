/*
 * Routes every System.exit call through the static exitHook, which asks the subclass instance kept
 * in sHook whether to run the real exit. The instance is stored before hooking. A failure while
 * hooking is only logged, and exit then stays unhooked.
 */
package id.pelteto.clone.app.classes.secondary.util;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

/**
 * Intercepts System.exit(int). A static method takes a native method hook (AndHook).
 */
public abstract class SystemExitHook {

    private static final String TAG = SystemExitHook.class.getSimpleName();

    /**
     * Only the most recently installed instance is asked.
     */
    private static SystemExitHook sHook;

    /**
     * Returns true to let the exit through, false to swallow it.
     */
    protected abstract boolean onSystemExit(int status);

    public void install() {
        sHook = this;

        try {
            AndHook.ensureNativeLibraryLoaded(null);

            AndHook.ensureClassInitialized(System.class);
            AndHook.ensureClassInitialized(SystemExitHook.class);

            HookHelper.hook(System.class.getMethod("exit", int.class),
                    SystemExitHook.class.getMethod("exitHook", Class.class, int.class));

            Log.i(TAG, "install; exitHook installed");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * Stands in for the static exit, with clazz in the receiver slot. With no hook set, the exit
     * always proceeds.
     */
    public static void exitHook(Class clazz, int status) {
        SystemExitHook hook = sHook;
        if (hook == null || hook.onSystemExit(status)) {
            HookHelper.invokeVoidOrigin(clazz, status);
        }
    }
}
