package id.pelteto.clone.app.classes.secondary;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;

import id.pelteto.clone.app.classes.secondary.util.GenericProxy;
import id.pelteto.clone.app.classes.secondary.util.Log;

import java.lang.reflect.Method;

/**
 * Replaces the SearchManager's mService with a proxy that answers every call with null, so search
 * calls reach no system service.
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
                        return new Class[]{Class.forName("android.app.ISearchManager")};
                    } catch (ClassNotFoundException e) {
                        // getInterfaces cannot declare a checked exception, so a missing interface
                        // surfaces as an unchecked one.
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Log.i(TAG, "invoke; method: " + method);
                    // Every method, whatever it is, gets null back.
                    return null;
                }
                
            }.installMemberField(searchManager, "mService");
            
            Log.i(TAG, "init; NullSearchManager installed");
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }
}
