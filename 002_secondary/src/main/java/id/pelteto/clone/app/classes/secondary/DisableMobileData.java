package id.pelteto.clone.app.classes.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import dalvik.system.BlockGuard;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.NetworkUtils;
import id.pelteto.clone.app.classes.secondary.util.Utils;
import id.pelteto.clone.app.classes.secondary.util.activity.StartStopActivityLifecycleListener;

import java.lang.reflect.Field;
import java.net.UnknownHostException;

/**
 * While Wi-Fi is known to be disconnected, network use is refused. BlockGuard's lax policy is
 * replaced by this object, and on API 21+ networking is also switched through NetworkUtils. A
 * notification lets the user turn data back on.
 */
public class DisableMobileData extends StartStopActivityLifecycleListener implements BlockGuard.Policy {

    private static final String TAG = DisableMobileData.class.getSimpleName();

    private static final String ACTION_ENABLE_MOBILE_DATA = "id.pelteto.clone.app.action.ENABLE_MOBILE_DATA";

    private static final int NOTIFICATION_ID = 987213456;

    private Context mContext;
    private BroadcastReceiver mReceiver;
    private ConnectivityManager mConnectivityManager;
    /**
     * Handler() binds to the looper of the constructing thread, so the object has to be created on
     * a thread that has a Looper.
     */
    private Handler mHandler = new Handler();
    private boolean mStarted;
    private boolean mJustStarted;
    /**
     * Null means the state is unknown, which forces the next setWifiConnected call to be applied
     * even if the value repeats.
     */
    private volatile Boolean mWifiConnected;

    public void init(Context context) {
        Log.i(TAG, "init; ");
        try {
            mContext = context;
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> blockGuardClass = Class.forName("dalvik.system.BlockGuard");
            Field laxPolicyField = blockGuardClass.getDeclaredField("LAX_POLICY");
            laxPolicyField.setAccessible(true);
            // LAX_POLICY is static, so the object argument is ignored. Threads running under the
            // lax policy then call onNetwork() on this object.
            laxPolicyField.set(blockGuardClass, this);

            // makes the first Wi-Fi loss also schedule a delayed notification
            mJustStarted = true;

            // Establishes the initial Wi-Fi state before the lifecycle listener and the broadcast
            // receiver start delivering events.
            checkConnectivity();

            init();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    boolean wifiConnected = info.isConnected();
                    Log.i(TAG, "onReceive; wifiConnected: " + wifiConnected);
                    setWifiConnected(wifiConnected);
                }
            }, intentFilter);
        } catch (Exception e) {
            Log.w(TAG, e);
            // mContext is assigned first in the try block, so it is set for this Toast once the
            // try block has run.
            Toast.makeText(mContext, "Failed to install networking handler.", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("MissingPermission")
    private void checkConnectivity() {
        Log.i(TAG, "checkConnectivity; ");

        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // If no Wi-Fi NetworkInfo is returned, the resulting exception is logged and the
                // state is left unchanged.
                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean wifiConnected = info.isConnected();
                Log.i(TAG, "onCreate; wifiConnected: " + wifiConnected);
                setWifiConnected(wifiConnected);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void onStarted(Activity activity) {
        Log.i(TAG, "onStarted; ");
        mStarted = true;
        // Reset on every start, so the first Wi-Fi loss after each start again schedules a second
        // notification.
        mJustStarted = true;

        // forget the last state so that it is applied again
        mWifiConnected = null;

        checkConnectivity();
    }

    @Override
    protected void onStopped(Context context) {
        Log.i(TAG, "onStopped; ");
        mStarted = false;

        hideNotification();
    }

    /**
     * Synchronized because broadcast receivers and lifecycle callbacks all call it. Work runs only
     * on a change, or when the previous state is null.
     */
    public synchronized void setWifiConnected(boolean wifiConnected) {
        if (mWifiConnected == null || mWifiConnected != wifiConnected) {     // only if Wi-Fi state changes
            Log.i(TAG, "setWifiConnected; wifiConnected: " + wifiConnected);
            mWifiConnected = wifiConnected;

            // Android >= L
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    if (wifiConnected) {
                        NetworkUtils.enableNetworking("disable_mobile_data", mConnectivityManager);
                    }
                    else {
                        NetworkUtils.disableNetworking("disable_mobile_data", mConnectivityManager);
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }

            if (wifiConnected) {
                hideNotification();
            }
            else {
                showNotification();
                if (mJustStarted) {
                    // show the notification once more after a delay
                    mJustStarted = false;
                    // The delay is 1000 * 5 = 5000 ms. showNotification checks mStarted when it
                    // runs, so nothing appears if the activity stopped in the meantime.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNotification();
                        }
                    }, 1000 * 5);
                }
            }
        }
    }

    private void showNotification() {
        Log.i(TAG, "showNotification; mStarted: " + mStarted);
        if (!mStarted) {
            Log.i(TAG, "showNotification; not showing notification");
        }
        else {
            try {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    Intent i = new Intent(ACTION_ENABLE_MOBILE_DATA);
                    i.setPackage(mContext.getPackageName());
                    // Request code 0 and flags 0 are the same every time, so repeated
                    // notifications reuse an equal PendingIntent.
                    PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0, i, 0);

                    Notification.Builder builder = new Notification.Builder(mContext)
                            .setContentTitle("Mobile data disabled")
                            .setContentText("Touch to enable mobile data for " + Utils.getAppName(mContext) + ".")
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setWhen(0);
                    Utils.setSmallNotificationIcon(builder);

                    notificationManager.notify(NOTIFICATION_ID, builder.getNotification());

                    // register receiver to restore data connection
                    registerReceiver();
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    private void hideNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    private void registerReceiver() {
        Log.i(TAG, "registerReceiver; ");

        // Drops any previous receiver first, so repeated notifications never leave more than one
        // receiver registered.
        unregisterReceiver();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Forces the state to "connected", which re-enables networking and hides the
                // notification even if Wi-Fi is still off. The next Wi-Fi broadcast reporting
                // false disables it again, because the state differs.
                setWifiConnected(true);
                Utils.showDialog(context, "Mobile data",
                        "Mobile data was enabled for " + Utils.getAppName(context) + ".");

                // unregister receiver finally
                unregisterReceiver();
            }
        };

        mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_ENABLE_MOBILE_DATA));
    }

    private void unregisterReceiver() {
        Log.i(TAG, "unregisterReceiver; ");

        if (mReceiver != null) {
            try {
                // Exceptions are ignored, for example when the receiver is already unregistered.
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                // ignore
            }
            mReceiver = null;
        }
    }

    @Override
    public void onWriteToDisk() {
        /* nothing */
    }

    @Override
    public void onReadFromDisk() {
        /* nothing */
    }

    @Override
    public void onNetwork() {
        // Only a definite "not connected" blocks traffic. An unknown (null) state lets traffic
        // through.
        Boolean wifiConnected = mWifiConnected;
        if (wifiConnected != null && !wifiConnected) {
            DisableMobileData.<RuntimeException>throwUnchecked(new UnknownHostException("Wi-Fi not connected."));
        }
    }

    @Override
    public void onUnbufferedIO() {
        /* nothing */
    }

    @Override
    public void onExplicitGc() {
        /* nothing */
    }

    // Policy.onNetwork declares no exception; the socket calls it guards pass the IOException on.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T { throw (T) t; }

    @Override
    public int getPolicyMask() {
        return 0;
    }
}
