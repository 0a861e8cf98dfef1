package id.pelteto.clone.app.classes.secondary.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * A proxy of android.os.IPowerManager in place of the PowerManager service. Subclasses override
 * invoke; calls they pass to super reach the real service.
 */
public class PowerManagerHook extends GenericProxy {

    private static final String TAG = PowerManagerHook.class.getSimpleName();

    @SuppressLint("PrivateApi")
    @Override
    protected Class<?>[] getInterfaces() {
        try {
            return new Class[]{Class.forName("android.os.IPowerManager")};
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hooks the PowerManager of context and, as each Context makes its own PowerManager, puts the
     * proxy in ServiceManager's cache too, where later PowerManagers take their service from.
     * Failures are logged.
     */
    public void install(Context context) {
        try {
            installMemberField(context.getSystemService(Context.POWER_SERVICE), "mService");
            Log.i(TAG, "install; PowerManager.mService replaced");

            installServiceCache();
            Log.i(TAG, "install; power service cached");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    @SuppressLint("PrivateApi")
    @SuppressWarnings("unchecked")
    private void installServiceCache() throws Exception {
        Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
        final IBinder binder = (IBinder) serviceManagerClass.getMethod("getService", String.class)
                .invoke(null, Context.POWER_SERVICE);
        final Object service = createProxy();

        // IPowerManager.Stub.asInterface(binder) takes the local interface the binder answers.
        Object cachedBinder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IBinder.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("queryLocalInterface".equals(method.getName())) {
                            return service;
                        }
                        try {
                            return method.invoke(binder, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });

        Field cacheField = serviceManagerClass.getDeclaredField("sCache");
        cacheField.setAccessible(true);
        ((Map<String, IBinder>) cacheField.get(null)).put(Context.POWER_SERVICE, (IBinder) cachedBinder);
    }
}
