/*
 * Finds icon packs by asking the package manager for activities that match two bare theme actions
 * and three ACTION_MAIN intents with theme categories. It merges the results by package and
 * returns package names mapped to app labels in case-insensitive label order. An app that matches
 * several intents appears once.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the installed icon packs: apps answering the launchers' icon-pack actions or categories.
 */
public class IconPackLoader {
    /**
     * Each action is queried as a bare Intent. Each category is added to an ACTION_MAIN intent
     * instead.
     */
    private static final String[] ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme"};
    private static final String[] CATEGORIES = {"com.fede.launcher.THEME_ICONPACK",
            "com.anddoes.launcher.THEME", "com.teslacoilsw.launcher.THEME"};

    /**
     * Package name to label, sorted by label; empty when there is none.
     */
    public static LinkedHashMap<String, String> load(Context context) {
        AppSetup.remember(context);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = new ArrayList<>();
        for (String action : ACTIONS) {
            found.addAll(pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA));
        }
        for (String category : CATEGORIES) {
            found.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(category),
                    PackageManager.GET_META_DATA));
        }
        Map<String, String> labels = new HashMap<>();
        for (ResolveInfo info : found) {
            String packageName = info.activityInfo.packageName;
            // The first ResolveInfo for a package wins, so each app's label is loaded once even if
            // it answers several intents.
            if (!labels.containsKey(packageName)) {
                labels.put(packageName, info.activityInfo.applicationInfo.loadLabel(pm).toString());
            }
        }
        List<Map.Entry<String, String>> entries = new ArrayList<>(labels.entrySet());
        // The sort ignores case, so "alpha" comes before "Beta". Labels that tie stay in the
        // HashMap's iteration order.
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
                return a.getValue().compareToIgnoreCase(b.getValue());
            }
        });
        // LinkedHashMap keeps the sorted order when callers iterate.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
