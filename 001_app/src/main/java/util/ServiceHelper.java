/*
 * Opens the system accessibility settings screen so the user can turn a service on, and checks
 * whether one service is on. The check reads the secure setting that lists enabled services as
 * flattened component names separated by colons, then compares each parsed entry with the wanted
 * component.
 */
package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Accessibility service helpers.
 */
public class ServiceHelper {
    public static void requestEnable(Context context) {
        AppSetup.remember(context);
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Starting an activity from a non-Activity Context throws unless it runs in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isServiceEnabled(Context context, String packageName, Class<?> serviceClass) {
        AppSetup.remember(context);
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null or empty setting means no accessibility service is enabled.
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName wanted = new ComponentName(packageName, serviceClass.getName());
        for (String service : services.split(":")) {
            // Malformed entries parse to null, and equals(null) is false, so they are skipped.
            if (wanted.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }
}
