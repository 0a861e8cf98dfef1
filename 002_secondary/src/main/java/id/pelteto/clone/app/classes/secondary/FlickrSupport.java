/*
 * Gives the Flickr client class the application context before each of its preconnect calls.
 * install hooks Flickr.preconnect(int, int) to preconnectHook and keeps the class in sFlickrClass
 * for the hook's reflection. The hook calls setAppContext with the application on the same
 * instance and then runs the original preconnect with the same two arguments. Any failure in
 * install is only logged and leaves preconnect unhooked.
 */
package id.pelteto.clone.app.classes.secondary;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

import android.app.Application;
import android.content.Context;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.Utils;

import java.lang.reflect.Method;

public class FlickrSupport {

    private static final String TAG = FlickrSupport.class.getSimpleName();

    /**
     * Set by install before the hook is registered, so it is already assigned whenever
     * preconnectHook runs.
     */
    private static Class sFlickrClass;

    public static void install() {
        try {
            AndHook.ensureNativeLibraryLoaded(null); // load the native hook library

            sFlickrClass = Class.forName("com.yahoo.mobile.client.android.share.flickr.Flickr");
            AndHook.ensureClassInitialized(sFlickrClass);

            AndHook.ensureClassInitialized(FlickrSupport.class);

            HookHelper.hook(sFlickrClass.getMethod("preconnect", int.class, int.class),
                    FlickrSupport.class.getMethod("preconnectHook", Object.class, int.class, int.class));

            Log.i(TAG, "install; preconnectHook installed");
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }
    }

    public static void preconnectHook(Object instance, int param1, int param2) {
        try {
            Method setAppContext = sFlickrClass.getMethod("setAppContext", Context.class);

            Application application = Utils.getApplication();
            setAppContext.invoke(instance, application);

            Log.i(TAG, "preconnectHook; setAppContext -> application: " + application);
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }

        // This call sits outside the try, so the original preconnect still runs when looking up or
        // calling setAppContext fails.
        HookHelper.invokeVoidOrigin(instance, new Object[]{param1, param2});
    }
}
