package id.pelteto.clone.app.classes.secondary.util;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

import android.content.res.Resources;

/**
 * Filters the text the process's Resources return from getText(int), which getString(int) reads
 * through too. Resources is a class, so this takes a native method hook (AndHook).
 */
public abstract class ResourcesHook {

    private static final String TAG = ResourcesHook.class.getSimpleName();

    private static ResourcesHook sHook;

    /**
     * Returns the text to give instead of text, or null to keep it.
     */
    protected abstract CharSequence getText(int id, CharSequence text);

    public void install() {
        sHook = this;

        try {
            AndHook.ensureNativeLibraryLoaded(null);

            AndHook.ensureClassInitialized(Resources.class);
            AndHook.ensureClassInitialized(ResourcesHook.class);

            HookHelper.hook(Resources.class.getMethod("getText", int.class),
                    ResourcesHook.class.getMethod("getTextHook", Resources.class, int.class));

            Log.i(TAG, "install; getTextHook installed");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    public static CharSequence getTextHook(Resources thiz, int id) {
        CharSequence text = HookHelper.invokeObjectOrigin(thiz, id);
        ResourcesHook hook = sHook;
        CharSequence replacement = hook != null ? hook.getText(id, text) : null;
        return replacement != null ? replacement : text;
    }
}
