package id.pelteto.clone.app.classes.secondary;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import id.pelteto.clone.app.classes.secondary.util.Log;

import java.lang.reflect.Method;

public class EnableTvVersion {

    private static final String TAG = EnableTvVersion.class.getSimpleName();

    @SuppressLint("PrivateApi")
    public static void install() {
        Log.i(TAG, "install; ");

        // report the device as not voice capable (isVoiceCapable() == false)
        try {
            AndHook.ensureNativeLibraryLoaded(null);

            AndHook.ensureClassInitialized(TelephonyManager.class);
            AndHook.ensureClassInitialized(EnableTvVersion.class);

            Method method = TelephonyManager.class.getMethod("isVoiceCapable");
            // The hook's first parameter receives the TelephonyManager instance.
            Method hookMethod = EnableTvVersion.class.getMethod("isVoiceCapableHook", TelephonyManager.class);
            HookHelper.hook(method, hookMethod);

            Log.i(TAG, "install; isVoiceCapableHook installed");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }

        // report D-pad navigation in the configuration
        try {
            // This step is independent of the first. If ResourcesImpl or its method is missing,
            // the failure is only logged and the isVoiceCapable hook is kept.
            AndHook.ensureNativeLibraryLoaded(null);

            Class<?> resourcesImplClass = Class.forName("android.content.res.ResourcesImpl");

            AndHook.ensureClassInitialized(resourcesImplClass);
            AndHook.ensureClassInitialized(EnableTvVersion.class);

            Method method = resourcesImplClass.getDeclaredMethod("getConfiguration");
            Method hookMethod = EnableTvVersion.class.getMethod("getConfigurationHook", Object.class);
            HookHelper.hook(method, hookMethod);

            Log.i(TAG, "install; getConfigurationHook installed");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    public static boolean isVoiceCapableHook(TelephonyManager thiz) {
        Log.i(TAG, "isVoiceCapableHook; ");
        return false;
    }

    public static Configuration getConfigurationHook(Object thiz) {
        Log.i(TAG, "getConfigurationHook; ");
        // Calls the original getConfiguration and then changes the navigation field of the
        // returned object before handing it back.
        Configuration c = (Configuration) HookHelper.invokeObjectOrigin(thiz, new Object[0]);
        // Configuration.NAVIGATION_DPAD
        c.navigation = 2;
        return c;
    }

}
