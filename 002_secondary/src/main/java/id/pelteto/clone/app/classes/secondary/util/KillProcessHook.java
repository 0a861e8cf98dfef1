/*
 * Routes every Process.killProcess call through the static killProcessHook, which asks the
 * subclass instance kept in sHook whether to run the real kill. install stores the instance before
 * hooking, so it is in place for the first hooked call. Any failure while hooking is only logged,
 * and killProcess then stays unhooked.
 */
package id.pelteto.clone.app.classes.secondary.util;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

import android.os.Process;

/**
 * Intercepts Process.killProcess(int). A static method takes a native method hook (AndHook).
 */
public abstract class KillProcessHook {

    private static final String TAG = KillProcessHook.class.getSimpleName();

    /**
     * Only the most recently installed instance is asked.
     */
    private static KillProcessHook sHook;

    /**
     * Returns true to let the kill through, false to swallow it.
     */
    protected abstract boolean onKillProcess(int pid);

    public void install() {
        sHook = this;

        try {
            AndHook.ensureNativeLibraryLoaded(null);

            AndHook.ensureClassInitialized(Process.class);
            AndHook.ensureClassInitialized(KillProcessHook.class);

            HookHelper.hook(Process.class.getMethod("killProcess", int.class),
                    KillProcessHook.class.getMethod("killProcessHook", Class.class, int.class));

            Log.i(TAG, "install; killProcessHook installed");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * Stands in for the static killProcess. clazz fills the receiver slot, and pid goes through
     * unchanged. With no hook set, the kill always proceeds.
     */
    public static void killProcessHook(Class clazz, int pid) {
        KillProcessHook hook = sHook;
        if (hook == null || hook.onKillProcess(pid)) {
            HookHelper.invokeVoidOrigin(clazz, pid);
        }
    }
}
