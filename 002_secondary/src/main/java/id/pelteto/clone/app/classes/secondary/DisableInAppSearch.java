package id.pelteto.clone.app.classes.secondary;

import andhook.lib.AndHook;
import andhook.lib.HookHelper;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appindexing.Indexable;

import id.pelteto.clone.app.classes.secondary.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Stops the app from publishing content for on-device search. AppIndexApi calls become no-ops, and
 * FirebaseAppIndex.update is hooked so that it reports success without indexing anything.
 */
public class DisableInAppSearch {

    private static final String TAG = DisableInAppSearch.class.getSimpleName();

    public void init(final Context context) {
        Log.i(TAG, "init; ");

        try {
            // Runs on the caller's thread. The Firebase part runs on its own thread and catches
            // its own errors, so the outer catch never sees failures from it.
            initAppIndex();

            // init FirebaseAppIndex in a background thread
            new Thread() {
                @Override
                public void run() {
                    initFirebaseAppIndex(context);
                }
            }.start();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    // AppIndexApi

    private void initAppIndex() {
        Log.i(TAG, "initAppIndex; ");

        try {
            Class<?> appIndexApiClass = Class.forName("com.google.android.gms.appindexing.AppIndexApi");

            // Every AppIndexApi method is only logged and answers null, so callers never get a
            // real result object.
            Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] { appIndexApiClass }, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Log.i(TAG, "invoke; method: " + method);
                            if (args != null) {
                                Log.i(TAG, "invoke; args: " + Arrays.asList(args));
                            }
                            return null;
                        }
                    });

            Class<?> appIndexClass = Class.forName("com.google.android.gms.appindexing.AppIndex");
            // getField sees only public fields. The field is static, hence the null target. If the
            // field is final, set() throws, and the Throwable branch below only logs it.
            Field field = appIndexClass.getField("AppIndexApi");
            field.setAccessible(true);
            field.set(null, proxy);

            Log.i(TAG, "initAppIndex; AppIndexApi proxy installed");
        } catch (ClassNotFoundException e) {
            // AppIndexApi isn't available
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    // FirebaseAppIndex

    @SuppressWarnings("unchecked")
    private void initFirebaseAppIndex(final Context context) {
        Log.i(TAG, "initFirebaseAppIndex; ");

        // On API 27 and above nothing is hooked or removed.
        if (Build.VERSION.SDK_INT < 27) {
            try {
                Class<?> firebaseAppClass = Class.forName("com.google.firebase.FirebaseApp");
                Method initializeAppMethod = firebaseAppClass.getMethod("initializeApp", Context.class);
                // The default FirebaseApp has to exist before FirebaseAppIndex.getInstance() can
                // be called, so this call must stay first.
                initializeAppMethod.invoke(null, context);

                AndHook.ensureNativeLibraryLoaded(null);

                Class<?> firebaseAppIndexClass = Class.forName("com.google.firebase.appindexing.FirebaseAppIndex");
                Method getInstanceMethod = firebaseAppIndexClass.getMethod("getInstance");
                Object instance = getInstanceMethod.invoke(null);

                // The hook targets the concrete runtime class of the instance, because that class
                // holds the update implementation.
                Class<?> instanceClass = instance.getClass();
                AndHook.ensureClassInitialized(instanceClass);

                AndHook.ensureClassInitialized(getClass());

                Method updateMethod = instanceClass.getMethod("update", Indexable[].class);
                // The hook's first parameter receives the instance, followed by the original
                // update parameters.
                Method updateHookMethod = DisableInAppSearch.class.getMethod("updateHook",
                        Object.class, Indexable[].class);
                HookHelper.hook(updateMethod, updateHookMethod);

                Log.i(TAG, "init; FirebaseAppIndex hook installed");

                // removeAll is not hooked, so it still runs and clears whatever was indexed before
                // the hook took effect.
                Method removeAllMethod = instanceClass.getMethod("removeAll");
                removeAllMethod.invoke(instance);

            } catch (ClassNotFoundException e) {
                // FirebaseAppIndex isn't available
            } catch (Throwable t) {
                Log.w(TAG, t);
            }
        }
    }

    /**
     * Replaces update(). It never indexes, and returns a Task reporting immediate success with a
     * null result and no exception.
     */
    public static Task<Void> updateHook(Object thiz, Indexable... indexables) {
        Log.i(TAG, "updateHook; skipping update of indexables");
        return Tasks.forResult(null);
    }

}
