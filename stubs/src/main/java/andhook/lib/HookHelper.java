// Stands in for HookHelper (andhook.lib, a native method-hooking library not served by any registry here).
// It patches nothing: hook() records the (origin, replacement) pair and logs that the origin stays as it
// is; invoke*Origin, called from a replacement method, runs the recorded origin by reflection.
package andhook.lib;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HookHelper {

    private static final String TAG = "HookHelper";

    /** Replacement method to the origin it was asked to replace. */
    private static final Map<Method, Member> sOrigins = new ConcurrentHashMap<>();

    public static void hook(Member origin, Method replacement) {
        sOrigins.put(replacement, origin);
        Log.w(TAG, "hook; stand-in, not patched: " + origin + " stays in place of " + replacement);
    }

    public static void invokeVoidOrigin(Object receiver, Object... params) {
        invokeOrigin(receiver, params);
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeObjectOrigin(Object receiver, Object... params) {
        return (T) invokeOrigin(receiver, params);
    }

    /** Finds the origin recorded for the calling replacement (its class, name and argument count). */
    private static Object invokeOrigin(Object receiver, Object[] params) {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        for (Map.Entry<Method, Member> entry : sOrigins.entrySet()) {
            Method replacement = entry.getKey();
            if (replacement.getDeclaringClass().getName().equals(caller.getClassName())
                    && replacement.getName().equals(caller.getMethodName())
                    && replacement.getParameterTypes().length == params.length + 1) {
                Method origin = (Method) entry.getValue();
                try {
                    origin.setAccessible(true);
                    return origin.invoke(Modifier.isStatic(origin.getModifiers()) ? null : receiver, params);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalStateException("No origin recorded for " + caller);
    }
}
