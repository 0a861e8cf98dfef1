package id.pelteto.clone.app.classes.secondary.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * A proxy of android.app.IActivityManager in place of the process-wide activity manager service.
 * Subclasses override invoke; calls they pass to super reach the real service.
 */
public class IActivityManagerHook extends GenericProxy {

    private static final String TAG = IActivityManagerHook.class.getSimpleName();

    @SuppressLint("PrivateApi")
    @Override
    protected Class<?>[] getInterfaces() {
        try {
            return new Class[]{Class.forName("android.app.IActivityManager")};
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the instance held by the Singleton that ActivityManager (API 26+) or
     * ActivityManagerNative (older) hands out.
     */
    @SuppressLint("PrivateApi")
    public void install() throws Exception {
        Field singletonField = Build.VERSION.SDK_INT >= 26
                ? ActivityManager.class.getDeclaredField("IActivityManagerSingleton")
                : Class.forName("android.app.ActivityManagerNative").getDeclaredField("gDefault");
        singletonField.setAccessible(true);
        Object singleton = singletonField.get(null);

        // creates the instance if nobody asked for it yet
        Class.forName("android.util.Singleton").getMethod("get").invoke(singleton);
        installMemberField(singleton, "mInstance");

        Log.i(TAG, "install; IActivityManager proxy installed");
    }
}
