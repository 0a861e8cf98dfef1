package id.pelteto.clone.app.classes.secondary;

import android.content.Context;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.PowerManagerHook;

import java.lang.reflect.Method;

public class DisableWakeLocks {

    private static final String TAG = DisableWakeLocks.class.getSimpleName();

    public void init(Context context) {
        PowerManagerHook hook = new PowerManagerHook() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object result = null;
                String methodName = method.getName();
                // Acquire and release are both swallowed, so the service never receives a release
                // for an acquire it never received. Both return null.
                if ("acquireWakeLock".equals(methodName) || "acquireWakeLockWithUid".equals(methodName)) {
                    Log.i(TAG, "invoke; ignoring acquireWakeLock/acquireWakeLockWithUid");
                }
                else if ("releaseWakeLock".equals(methodName) || "updateWakeLockUids".equals(methodName)) {
                    Log.i(TAG, "invoke; ignoring releaseWakeLock acquireWakeLock/updateWakeLockUids");
                }
                else {
                    // Every other PowerManager call is passed through unchanged.
                    result = super.invoke(proxy, method, args);
                }
                return result;
            }
        };

        hook.install(context);

        Log.i(TAG, "init; power manager hook installed");
    }

}
