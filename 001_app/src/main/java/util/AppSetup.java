/*
 * Holds the application Context for the package and offers device checks and intent launches. Each
 * public method that gets a Context passes it to remember first, so later Context-free helpers in
 * the package can reach it through getAppContext. Intents go through start, which adds a new-task
 * flag when the Context is not an Activity.
 */
package util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Library start-up and small device and intent helpers. The helpers of this package that take no
 * Context use the application Context remembered here from the calls that pass one.
 */
public class AppSetup {
    /**
     * Null until a method has run with a non-null Context; later calls overwrite it.
     */
    private static Context appContext;

    /**
     * Nothing to set up: the application Context is taken from the first call that passes one.
     */
    public static void init() {
    }

    public static void initialize() {
        init();
    }

    static void remember(Context context) {
        if (context != null) {
            // The application Context outlives activities; the given Context is used only when
            // there is none.
            Context application = context.getApplicationContext();
            appContext = application != null ? application : context;
        }
    }

    static Context getAppContext() {
        return appContext;
    }

    /**
     * True when this install replaced an earlier one, whose user went through the first start
     * already.
     */
    public static boolean isSetupComplete(Context context) {
        remember(context);
        PackageInfo info = PackageUtils.getOwnPackageInfo(context);
        // Equal times mean the app has not been updated since its first install; null package info
        // gives false.
        return info != null && info.lastUpdateTime != info.firstInstallTime;
    }

    public static boolean isArtSupported() {
        String version = System.getProperty("java.vm.version", "0");
        try {
            // The first numeric part of java.vm.version decides: "2.1.0" gives 2 and true, while
            // "1.6.0" and the "0" default give false. A non-numeric start throws
            // NumberFormatException, which also gives false.
            return Integer.parseInt(version.split("[.+-]")[0]) >= 2;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isMultiSelectEnabled(Context context) {
        remember(context);
        // True while the user has never set the option.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("multi_select", true);
    }

    public static boolean isOverlaySupported(Context context) {
        remember(context);
        // Below API 23 there is no runtime overlay permission, so overlays count as allowed there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isTelevision(Context context) {
        remember(context);
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Either the current UI mode or the leanback feature is enough.
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static void sendEmail(Context context, String address) {
        remember(context);
        // With no app to handle mailto, the call does nothing.
        try {
            start(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
        } catch (ActivityNotFoundException e) {
            // No email app installed on this device.
        }
    }

    public static void shareText(Context context, String text, String url) {
        remember(context);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Text and link are joined with one space into a single text extra; the chooser has no
        // title.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        start(context, Intent.createChooser(intent, null));
    }

    public static void openStorePage(Context context, String packageName) {
        remember(context);
        try {
            // Tries the store app's page first; only when nothing handles the market scheme does
            // it open the web page, and a failure there is not caught.
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void installApp(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A Context that is not an Activity needs this flag, or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
