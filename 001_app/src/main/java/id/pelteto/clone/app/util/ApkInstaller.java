/*
 * Starts installation of clone APKs and follows up once the system reports the package. When
 * InstallSettings enables root, the whole list goes to RootInstallerActivity; otherwise each APK
 * is opened with ACTION_INSTALL_PACKAGE, after its package name is recorded in the static
 * pendingInstalls map with its interactive flag. A single local receiver, registered on the first
 * non-root install, watches the installed-apps cache's change broadcast for added or replaced
 * packages and passes each one to onPackageAdded. That method acts only on packages it finds, and
 * removes, in pendingInstalls: it posts the notification, may pin a shortcut, and for interactive
 * installs sends APP_INSTALLED_INTERACTIVE.
 */
package id.pelteto.clone.app.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.util.Log;

import id.pelteto.clone.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.BitmapUtils;
import util.InstalledAppsCache;
import util.PackageUtils;
import util.ToastUtils;

/**
 * Installs clone APKs: with root through RootInstallerActivity, otherwise by handing each APK to the
 * system installer. A package the installer then adds is reported with an "installed" notification
 * and, for an interactive install, the APP_INSTALLED_INTERACTIVE broadcast.
 */
public class ApkInstaller {

    private static final String TAG = ApkInstaller.class.getSimpleName();

    /**
     * Packages handed to the system installer and not added yet, each with its interactive flag.
     */
    private static final Map<String, Boolean> pendingInstalls = new HashMap<>();

    /**
     * Created once and never unregistered; the check in the synchronized listenForAddedPackages
     * keeps it to a single instance.
     */
    private static BroadcastReceiver packageAddedReceiver;

    /**
     * onStarted runs after either path has been started, even when some or all of the APKs failed
     * to start.
     */
    public static void install(Activity activity, List<File> apks, boolean interactive, Runnable onStarted) {
        Log.i(TAG, "install; apks: " + apks + ", interactive: " + interactive);

        if (InstallSettings.isInstallUsingRoot(activity)) {
            Intent intent = new Intent(activity, RootInstallerActivity.class);
            // Copied into an ArrayList so that the list travels as a Serializable extra.
            intent.putExtra("apk_files", new ArrayList<>(apks));
            intent.putExtra("interactive", interactive);
            activity.startActivity(intent);
        } else {
            // Registered on the application context so that the receiver outlives this activity.
            listenForAddedPackages(activity.getApplicationContext());
            for (File apk : apks) {
                PackageInfo info = PackageUtils.getPackageArchiveInfo(activity, apk, 0);
                String packageName = info != null ? info.packageName : null;
                // Without readable package info, the file name is used as the display name and the
                // package is never tracked.
                String name = info != null ? info.applicationInfo.loadLabel(activity.getPackageManager()).toString() : apk.getName();
                try {
                    if (packageName != null) {
                        // Recorded before the installer starts, so a fast package-added event
                        // still finds the entry; installing the same package again overwrites its
                        // flag.
                        synchronized (pendingInstalls) {
                            pendingInstalls.put(packageName, interactive);
                        }
                    }
                    // The installer takes content Uris from Android 7 on, file Uris before.
                    Uri uri = Build.VERSION.SDK_INT >= 24 ? new Uri.Builder().scheme("content")
                            .authority(activity.getPackageName() + ".provider.ApkProvider")
                            .path(apk.getAbsolutePath()).build() : Uri.fromFile(apk);
                    // The read grant lets the installer open the content Uri.
                    activity.startActivity(new Intent(Intent.ACTION_INSTALL_PACKAGE, uri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (Exception e) {
                    Log.w(TAG, e);
                    // Removes the entry so that isInstallPending does not stay true for an install
                    // that never started; remove(null) does nothing.
                    synchronized (pendingInstalls) {
                        pendingInstalls.remove(packageName);
                    }
                    // Interactive callers learn of the failure through a local broadcast, all
                    // others through a toast.
                    if (interactive) {
                        Intent intent = new Intent("id.pelteto.clone.app.action.APP_NOT_INSTALLED_INTERACTIVE");
                        intent.putExtra("package_name", packageName);
                        intent.putExtra("name", name);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
                        ToastUtils.show(activity.getString(R.string.app_installation_error_message, name));
                    }
                }
            }
        }
        if (onStarted != null) {
            onStarted.run();
        }
    }

    /**
     * Reads the "delete_apk_after_install" preference, which is false when unset.
     */
    public static boolean shouldDeleteApkAfterInstall(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("delete_apk_after_install", false);
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and then there is nothing to cancel.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * True while an APK handed to the system installer has not been added yet.
     */
    public static boolean isInstallPending() {
        synchronized (pendingInstalls) {
            return !pendingInstalls.isEmpty();
        }
    }

    /**
     * Package events arrive through the installed-apps cache, which listens to the system's.
     */
    private static synchronized void listenForAddedPackages(Context context) {
        // Only the first call registers; every later call returns at once.
        if (packageAddedReceiver != null) {
            return;
        }
        // Obtains the cache before registering, so the cache exists to send the change broadcast
        // that is listened for below.
        InstalledAppsCache.getInstance(context);
        packageAddedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The cache passes the system action and the package name in its own extras.
                String action = intent.getStringExtra("action");
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    onPackageAdded(context, intent.getStringExtra("package_name"));
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(packageAddedReceiver,
                new IntentFilter("util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED"));
    }

    private static void onPackageAdded(Context context, String packageName) {
        // remove returns null for a package not installed through this class, and for a second
        // event on one that was, so each install is handled only once.
        Boolean interactive;
        synchronized (pendingInstalls) {
            interactive = pendingInstalls.remove(packageName);
        }
        if (interactive == null) {
            return;
        }
        Log.i(TAG, "onPackageAdded; packageName: " + packageName + ", interactive: " + interactive);
        Analytics.logInstallApp(packageName);

        String name = PackageUtils.getAppLabel(context, packageName);
        Intent launchIntent = PackageUtils.getLaunchIntent(context, packageName);
        // The same package always gets the same id, so a later install replaces its earlier
        // notification; the id is also the pending intent's request code.
        int notificationId = packageName.hashCode();
        try {
            // Notifications stay on unless the "install_notifications" preference has been turned
            // off.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("install_notifications", true)) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = NotificationUtils.createBuilder(context, "app_installs")
                        .setContentTitle(name)
                        .setContentText(context.getString(R.string.app_installation_success_message, name));
                if (launchIntent != null) {
                    // FLAG_IMMUTABLE is required for pending intents on newer Android versions,
                    // and FLAG_UPDATE_CURRENT refreshes an existing intent for this request code.
                    builder.setContentIntent(PendingIntent.getActivity(context, notificationId, launchIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
                notificationManager.notify(notificationId, builder.getNotification());
            }
            // A shortcut needs a launch intent, so an app without a launcher activity gets no
            // shortcut.
            if (InstallSettings.isCreateShortcuts(context) && launchIntent != null) {
                ShortcutInfoCompat.Builder shortcut = new ShortcutInfoCompat.Builder(context, packageName)
                        .setShortLabel(name)
                        .setIntent(launchIntent);
                Drawable icon = InstalledAppsCache.getInstance(context).getIcon(packageName, 0);
                if (icon != null) {
                    shortcut.setIcon(IconCompat.createWithBitmap(BitmapUtils.toBitmap(icon)));
                }
                // The launcher decides whether to pin the shortcut; the boolean result of this
                // call is not used.
                ShortcutManagerCompat.requestPinShortcut(context, shortcut.build(), null);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        // Carries the notification id so that a receiver can cancel the notification with
        // cancelNotification.
        if (interactive) {
            Intent intent = new Intent("id.pelteto.clone.app.action.APP_INSTALLED_INTERACTIVE");
            intent.putExtra("package_name", packageName);
            intent.putExtra("name", name);
            intent.putExtra("installed_notification_id", notificationId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
