/*
 * Keeps a set of reason keys, and networking is off while that set is non-empty, so each caller
 * can switch it off and on under its own key without undoing another caller's. disableNetworking
 * installs the Os proxy on first use, before adding its key. enableNetworking only removes the
 * key: the proxy stays installed and simply forwards each call once the set is empty. The proxy
 * reads the set on every call, so a change applies from the next connect, send or lookup.
 */
package id.pelteto.clone.app.classes.secondary.util;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.system.ErrnoException;
import android.system.GaiException;
import android.system.OsConstants;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

/**
 * Switches the process's networking off while any reason is set. The switch is a proxy of the
 * libcore Os in Libcore.os, which every Java socket and host name lookup of the process goes
 * through; while off, connect and sendto fail with ENETUNREACH and lookups find no address.
 */
public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    private static final Set<String> sDisableReasons = new HashSet<>();
    private static boolean sInstalled;

    public static void enableNetworking(String reasonKey, ConnectivityManager connectivityManager) {
        synchronized (sDisableReasons) {
            // Removing an absent key does nothing. A key added twice is held once, so one enable
            // clears it.
            sDisableReasons.remove(reasonKey);
        }
        Log.i(TAG, "enableNetworking; reasonKey: " + reasonKey);
    }

    public static void disableNetworking(String reasonKey, ConnectivityManager connectivityManager) throws Exception {
        // install comes first, so the switch exists before networking counts as off. If install
        // throws, the key is not added.
        install();
        synchronized (sDisableReasons) {
            sDisableReasons.add(reasonKey);
        }
        Log.i(TAG, "disableNetworking; reasonKey: " + reasonKey);
    }

    private static boolean isNetworkingDisabled() {
        synchronized (sDisableReasons) {
            return !sDisableReasons.isEmpty();
        }
    }

    @SuppressLint("PrivateApi")
    private static synchronized void install() throws Exception {
        // sInstalled is set only after Libcore.os holds the proxy, so a failed install is tried
        // again on the next disableNetworking.
        if (sInstalled) {
            return;
        }

        Field osField = Class.forName("libcore.io.Libcore").getField("os");
        final Object os = osField.get(null);
        osField.set(null, Proxy.newProxyInstance(NetworkUtils.class.getClassLoader(),
                new Class[]{Class.forName("libcore.io.Os")}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if (isNetworkingDisabled()) {
                            // Only these three calls are refused. Every other Os method still
                            // reaches the real Os.
                            if ("connect".equals(name) || "sendto".equals(name)) {
                                throw new ErrnoException(name, OsConstants.ENETUNREACH);
                            } else if ("android_getaddrinfo".equals(name)) {
                                throw new GaiException(name, OsConstants.EAI_NODATA);
                            }
                        }
                        try {
                            return method.invoke(os, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }));
        sInstalled = true;

        Log.i(TAG, "install; networking switch installed");
    }
}
