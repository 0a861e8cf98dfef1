/*
 * Sends usage events and user properties to Firebase Analytics through one static
 * FirebaseAnalytics instance. init must run first. It records, as on/off user properties, whether
 * several preferences and install settings are in use, and it also records the payment method.
 * Only when all of that succeeds does it set the enabled flag that logEvent checks. Most public
 * log methods write a local log line and then go through logItemEvent or logEvent, which build a
 * Bundle and drop the event silently while disabled.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import id.pelteto.clone.app.purchase.PurchaseManager;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class Analytics {

    private static final String logTag = "a";

    /**
     * Assigned at the start of init, so it is non-null even when init fails later; logEvent cannot
     * use it before init because enabled starts false.
     */
    private static FirebaseAnalytics firebase;

    /**
     * False until init finishes without an exception; while it is false, every event is dropped.
     */
    private static boolean enabled;

    public static void logAppOpen() {
        Log.i(logTag, "logAppOpen; ");

        // No name or package is passed, so the event carries an empty bundle.
        logItemEvent("app_open", null, null);
    }

    /**
     * Call once before logging. A failure while reading preferences, install settings or the
     * payment method leaves enabled false, which silences all later events.
     */
    public static void init(Context context) {
        firebase = FirebaseAnalytics.getInstance(context);

        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            String masterPassword = preferences.getString("master_password", null);
            String googleMapsApiKey = preferences.getString("google_maps_api_key",
                                                            null);
            String preferredIconPackPackageName = preferences.getString("preferred_icon_pack_package_name",
                                                                        null);
            String outputFolderUri = preferences.getString("cloned_apps_output_folder_uri",
                                                           null);

            // Only presence is reported: a null or empty string counts as off and any other value
            // as on. The values themselves are not sent.
            boolean masterPasswordEnabled = !TextUtils.isEmpty(masterPassword);
            boolean googleMapsApiKeyEnabled = !TextUtils.isEmpty(googleMapsApiKey);
            boolean preferredIconPackEnabled = !TextUtils.isEmpty(preferredIconPackPackageName);
            boolean outputFolderEnabled = !StringUtils.isEmpty(outputFolderUri);

            // Read with a default of false, so an unset preference reports off.
            boolean lowMemoryMode = preferences.getBoolean("low_memory_mode",
                                                           false);

            boolean createShortcuts = InstallSettings.isCreateShortcuts(context);
            boolean installImmediately = InstallSettings.isInstallImmediately(context);
            boolean installUsingRoot = InstallSettings.isInstallUsingRoot(context);

            // Both notification settings default to true when never stored, so they report on.
            boolean installNotifications = preferences.getBoolean("install_notifications",
                                                                  true);
            boolean updateNotifications = preferences.getBoolean("update_notifications",
                                                                 true);

            // toStringOnOff turns true into "on" and false into "off".
            firebase.setUserProperty("ac_master_password", BooleanUtils.toStringOnOff(masterPasswordEnabled));
            firebase.setUserProperty("ac_google_maps_api_key",
                       BooleanUtils.toStringOnOff(googleMapsApiKeyEnabled));
            firebase.setUserProperty("ac_preferred_icon_pack",
                       BooleanUtils.toStringOnOff(preferredIconPackEnabled));
            firebase.setUserProperty("ac_output_folder", BooleanUtils.toStringOnOff(outputFolderEnabled));
            firebase.setUserProperty("ac_low_memory_mode", BooleanUtils.toStringOnOff(lowMemoryMode));

            firebase.setUserProperty("ac_create_shortcuts", BooleanUtils.toStringOnOff(createShortcuts));
            firebase.setUserProperty("ac_install_immediately",
                       BooleanUtils.toStringOnOff(installImmediately));
            firebase.setUserProperty("ac_install_using_root", BooleanUtils.toStringOnOff(installUsingRoot));

            firebase.setUserProperty("ac_install_notifications",
                       BooleanUtils.toStringOnOff(installNotifications));
            firebase.setUserProperty("ac_update_notifications",
                       BooleanUtils.toStringOnOff(updateNotifications));

            firebase.setUserProperty("ac_payment_method",
                       PurchaseManager.getInstance(context).getPaymentMethod());

            // Set last, so events only flow after every property above was set.
            enabled = true;
        } catch (Exception e) {
            Log.w(logTag, e);
        }
    }

    public static void logClickTab(String tabName) {
        Log.i(logTag, "logClickTab; name: " + tabName);

        logItemEvent("ac_click_tab", tabName, null);
    }

    /**
     * Single exit point for all events. Throwable is caught, so an analytics failure never reaches
     * the caller.
     */
    private static void logEvent(String event, Bundle params) {
        if (!enabled) {
            return;
        }

        try {
            firebase.logEvent(event, params);
        } catch (Throwable e) {
            Log.w(logTag, e);
        }
    }

    /**
     * Builds its own bundle instead of using logItemEvent. The package is always put, and the
     * clone number only when non-null, so a null number sends just the package.
     */
    public static void logCloneApp(String packageName, Integer cloneNumber) {
        Log.i(logTag, "logCloneApp; packageName: " + packageName + ", cloneNumber: " + cloneNumber);

        Bundle params = new Bundle();
        params.putString("ac_package_name", packageName);

        if (cloneNumber != null) {
            params.putInt("ac_clone_number", cloneNumber);
        }

        logEvent("ac_clone_app", params);
    }

    public static void logClickCategory(String categoryName, String packageName) {
        Log.i(logTag, "logClickCategory; name: " + categoryName + ", packageName: " + packageName);

        logItemEvent("ac_click_category", categoryName, packageName);
    }

    /**
     * Null or empty name and package are left out of the bundle, so a call with (event, null,
     * null) sends an empty bundle. A name goes under the standard item-name parameter.
     */
    private static void logItemEvent(String event, String name, String packageName) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(name)) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        }
        if (!TextUtils.isEmpty(packageName)) {
            params.putString("ac_package_name", packageName);
        }
        logEvent(event, params);
    }

    public static void logTutorialBegin() {
        Log.i(logTag, "logTutorialBegin; ");

        logItemEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null, null);
    }

    public static void logClickPurchase(String sku) {
        Log.i(logTag, "logClickPurchase; sku: " + sku);

        logItemEvent("ac_click_purchase", sku, null);
    }

    public static void logClickOption(String optionName, String packageName) {
        Log.i(logTag, "logClickOption; name: " + optionName + ", packageName: " + packageName);

        logItemEvent("ac_click_option", optionName, packageName);
    }

    public static void logTutorialComplete() {
        Log.i(logTag, "logTutorialComplete; ");

        logItemEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null, null);
    }

    public static void logClickApp(String packageName) {
        Log.i(logTag, "logClickApp; packageName: " + packageName);

        logItemEvent("ac_click_app", null, packageName);
    }

    public static void logCloneOption(String optionName, String packageName) {
        Log.i(logTag, "logCloneOption; name: " + optionName + ", packageName: " + packageName);

        logItemEvent("ac_clone_option", optionName, packageName);
    }

    public static void logClickSettings() {
        Log.i(logTag, "logClickSettings; ");

        logItemEvent("ac_click_settings", null, null);
    }

    public static void logInstallApp(String packageName) {
        Log.i(logTag, "logInstallApp; packageName: " + packageName);

        logItemEvent("ac_install_app", null, packageName);
    }

    public static void logReportAppIssue(String option, String packageName) {
        Log.i(logTag, "logReportAppIssue; name: " + option + ", packageName: " + packageName);

        logItemEvent("ac_report_app_issue", option, packageName);
    }

    public static void logClickWhatsNew() {
        Log.i(logTag, "logClickWhatsNew; ");

        logItemEvent("ac_click_whats_new", null, null);
    }

    public static void logExportAppData(String packageName) {
        Log.i(logTag, "logExportAppData; packageName: " + packageName);

        logItemEvent("ac_export_app_data", null, packageName);
    }

    public static void logClickHomePage() {
        Log.i(logTag, "logClickHomePage; ");

        logItemEvent("ac_click_home_page", null, null);
    }

    public static void logImportAppData(String packageName) {
        Log.i(logTag, "logImportAppData; packageName: " + packageName);

        logItemEvent("ac_import_app_data", null, packageName);
    }

    public static void logClickCommunity() {
        Log.i(logTag, "logClickCommunity; ");

        logItemEvent("ac_click_community", null, null);
    }

    public static void logClickSendFeedback() {
        Log.i(logTag, "logClickSendFeedback; ");

        logItemEvent("ac_click_send_feedback", null, null);
    }

    public static void logClickShareApp() {
        Log.i(logTag, "logClickShareApp; ");

        logItemEvent("ac_click_share_app", null, null);
    }

    public static void logOpenEasterEgg() {
        Log.i(logTag, "logOpenEasterEgg; ");

        logItemEvent("ac_open_easter_egg", null, null);
    }

    /**
     * These four send parameterless events and, unlike the methods above, write no local log line.
     */
    public static void logPdc() {
        logItemEvent("ac_pdc", null, null);
    }

    public static void logPec() {
        logItemEvent("ac_pec", null, null);
    }

    public static void logPxc() {
        logItemEvent("ac_pxc", null, null);
    }

    public static void logPic() {
        logItemEvent("ac_pic", null, null);
    }

}
