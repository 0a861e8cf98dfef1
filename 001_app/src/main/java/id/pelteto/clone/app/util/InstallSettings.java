/*
 * Reads three install switches from the default shared preferences. Each is false until it is set,
 * and every call reads the preferences again, so a changed setting shows at the next call.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The install settings, kept in the default preferences.
 */
public class InstallSettings {

    public static boolean isCreateShortcuts(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("install_create_shortcut", false);
    }

    public static boolean isInstallImmediately(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("install_immediately", false);
    }

    public static boolean isInstallUsingRoot(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("install_using_root", false);
    }
}
