/*
 * Looks up the SearchManager for the context and passes an anonymous GenericProxy to
 * installMemberField, which puts a dynamic proxy for the hidden ISearchManager interface into the
 * manager's mService field. The proxy's invoke logs each call, answers equals and hashCode by
 * identity, and maps every other method's return type through defaultValue. Exceptions thrown
 * during init are logged and swallowed.
 */
package id.pelteto.clone.app.classes.secondary;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;

import id.pelteto.clone.app.classes.secondary.util.GenericProxy;
import id.pelteto.clone.app.classes.secondary.util.Log;

import java.lang.reflect.Method;

/**
 * Replaces the SearchManager's mService with a proxy that answers every call with null, or a zero
 * value where a primitive is expected, so search calls reach no system service.
 */
public class NullSearchManager {
    private static final String TAG = NullSearchManager.class.getSimpleName();

    public void init(Context context) {
        Log.i(TAG, "init; ");
        
        try {
            SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

            new GenericProxy() {
                @SuppressLint("PrivateApi")
                @Override
                protected Class<?>[] getInterfaces() {
                    try {
                        // Class.forName is needed because the interface is hidden; the checked
                        // exception is rethrown unchecked because the overridden method declares
                        // none.
                        return new Class[]{Class.forName("android.app.ISearchManager")};
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Log.i(TAG, "invoke; method: " + method);
                    // A proxy receives null args for methods with no parameters, so the count is
                    // taken before any indexing.
                    int argCount = args == null ? 0 : args.length;
                    if ("equals".equals(method.getName()) && argCount == 1) {
                        // Identity equality, paired with identityHashCode below, keeps equals and
                        // hashCode consistent for the proxy.
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName()) && argCount == 0) {
                        return System.identityHashCode(proxy);
                    }
                    // Every other method gets null back, or a zero value for a primitive.
                    return defaultValue(method.getReturnType());
                }
                
            }.installMemberField(searchManager, "mService");
            
            Log.i(TAG, "init; NullSearchManager installed");
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Gives each primitive return type its zero value, since a proxy that returns null for a
     * primitive result throws NullPointerException; reference types and void get null. For
     * example, int gives 0, boolean gives false and String gives null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }
}
