package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Store and device detection. No store billing library is part of this build: an install counts
 * as not coming from the Amazon store and the store knows no purchases.
 */
public class AmazonStoreDetector {
    public static boolean isAmazonStore(Context context) {
        AppSetup.remember(context);
        return false;
    }

    public static boolean isAmazon(Context context) {
        return isAmazonStore(context);
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The device's ANDROID_ID, or "" before any Context is known.
     */
    public static String getDeviceId() {
        Context context = AppSetup.getAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        Context context = AppSetup.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The store's purchases by SKU as (purchase data, purchase time); a new, empty, mutable map.
     */
    public static Map<String, Pair<String, Long>> getPurchases(Context context) {
        AppSetup.remember(context);
        return new HashMap<>();
    }
}
