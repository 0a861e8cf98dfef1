/*
 * Process-wide cache of installed applications and their icons, shared through getInstance. The
 * app list is loaded lazily, then labelled and sorted on first use; icons are cached per package
 * and size. A receiver registered in the constructor reacts to package add, remove and replace
 * events. It clears the list and that package's icons, then sends the local broadcast so screens
 * can reload. The list and the icon map are guarded by the instance's lock.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed applications (with meta-data, sorted by label) and their scaled icons, kept until
 * a package is added, removed or replaced. Each change is announced as a local broadcast
 * "util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED" with extras "package_name" and "action".
 */
public class InstalledAppsCache {
    private static final String ACTION_CHANGED = "util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED";

    /**
     * Replaced whenever getInstance sees a different application context.
     */
    private static InstalledAppsCache instance;

    private final Context context;
    private List<ApplicationInfo> applications;
    private final Map<String, Drawable> icons = new HashMap<>();

    private InstalledAppsCache(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package events carry a package: URI, so the filter needs this scheme to match them. The
        // package name is the URI's scheme-specific part.
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data != null) {
                    onPackageEvent(data.getSchemeSpecificPart(), intent.getAction());
                }
            }
        }, filter);
    }

    public static synchronized InstalledAppsCache getInstance(Context context) {
        AppSetup.remember(context);
        // Keying on the application context lets calls from different activities share one
        // instance. The given context is used when getApplicationContext returns null.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new InstalledAppsCache(application);
        }
        return instance;
    }

    public static InstalledAppsCache get(Context context) {
        return getInstance(context);
    }

    /**
     * A new list of the installed apps, without system apps unless asked for. Their icons are
     * loaded at iconSizePx here, so that rows shown later find them ready.
     */
    public List<ApplicationInfo> getApplications(boolean includeSystemApps, int iconSizePx) {
        List<ApplicationInfo> result = new ArrayList<>();
        for (ApplicationInfo info : getAll()) {
            // Apps flagged FLAG_SYSTEM are skipped unless includeSystemApps is set.
            if (includeSystemApps || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(info);
            }
        }
        // Fills the icon cache at the requested size, so later getIcon calls with the same size
        // are map hits.
        for (ApplicationInfo info : result) {
            getIcon(info.packageName, iconSizePx);
        }
        return result;
    }

    private synchronized List<ApplicationInfo> getAll() {
        if (applications == null) {
            final PackageManager pm = context.getPackageManager();
            // Copied so the sort works on a list this cache owns.
            List<ApplicationInfo> list = new ArrayList<>(pm.getInstalledApplications(PackageManager.GET_META_DATA));
            // Labels are loaded once per app here, so the comparator only does map lookups.
            final Map<String, String> labels = new HashMap<>();
            for (ApplicationInfo info : list) {
                // The lists show and sort ApplicationInfo.name as the label (AppEntry, MyMasterFragment).
                info.name = info.loadLabel(pm).toString();
                labels.put(info.packageName, info.name);
            }
            Collections.sort(list, new Comparator<ApplicationInfo>() {
                @Override
                public int compare(ApplicationInfo a, ApplicationInfo b) {
                    return labels.get(a.packageName).compareToIgnoreCase(labels.get(b.packageName));
                }
            });
            // Stays cached until onPackageEvent sets it back to null, after which the next call
            // reloads.
            applications = list;
        }
        return applications;
    }

    /**
     * The app's icon at sizePx square (unscaled when sizePx is 0), or null when not installed.
     */
    public Drawable getIcon(String packageName, int sizePx) {
        // The key joins package and size, e.g. "com.example/48", so one app can hold icons at
        // several sizes. onPackageEvent removes them by the "package/" prefix.
        String key = packageName + "/" + sizePx;
        synchronized (this) {
            Drawable icon = icons.get(key);
            if (icon != null) {
                return icon;
            }
        }
        // Loading happens outside the lock, so a slow load does not block other callers. Two
        // threads may load the same icon, and the later put wins.
        try {
            Drawable icon = PackageUtils.scaled(context, context.getPackageManager().getApplicationIcon(packageName), sizePx);
            synchronized (this) {
                icons.put(key, icon);
            }
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void onPackageEvent(String packageName, String intentAction) {
        synchronized (this) {
            applications = null;
            // Iterates a copy of the key set so removals don't disturb the loop. The trailing
            // slash keeps "com.a" from also clearing icons of "com.ab".
            for (String key : new ArrayList<>(icons.keySet())) {
                if (key.startsWith(packageName + "/")) {
                    icons.remove(key);
                }
            }
        }
        // Sent after the cache is cleared and outside the lock, so receivers that call back in get
        // fresh data.
        Intent intent = new Intent(ACTION_CHANGED);
        intent.putExtra("package_name", packageName);
        intent.putExtra("action", intentAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
