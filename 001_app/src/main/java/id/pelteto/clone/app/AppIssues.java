package id.pelteto.clone.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import id.pelteto.clone.app.dialog.IssueReportDialog;
import id.pelteto.clone.app.util.Analytics;

import java.util.HashSet;
import java.util.Set;

/**
 * Issues reported with clones, kept per original package and version code. They are the known
 * problems shown when that version is cloned again.
 */
public class AppIssues {

    /**
     * The values of R.array.issueValues, in the same order.
     */
    public enum Issue {
        NONE, CRASHES, NOT_WORKING, OTHER
    }

    private static AppIssues instance;

    private final Context context;

    private final SharedPreferences preferences;

    private AppIssues(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized AppIssues getInstance(Context context) {
        if (instance == null) {
            instance = new AppIssues(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the report form for the app. A report is logged and kept under the original package
     * and the version code read from the app's APK.
     */
    public void onReportIssue(Activity activity, final ApplicationInfo applicationInfo) {
        String packageName = applicationInfo.packageName;
        int versionCode = -1;
        PackageInfo packageInfo = activity.getPackageManager().getPackageArchiveInfo(applicationInfo.publicSourceDir, PackageManager.GET_META_DATA);
        if (packageInfo != null) {
            packageName = ApkMetadataReader.getOriginalPackageName(packageInfo.applicationInfo.metaData, packageName);
            versionCode = packageInfo.versionCode;
        }
        final String key = getKey(packageName, versionCode);
        new IssueReportDialog(activity, applicationInfo) {
            @Override
            protected void onReportIssue(Issue issue, String description) {
                Analytics.logReportAppIssue(issue.name(), applicationInfo.packageName);
                Set<String> issues = new HashSet<>(preferences.getStringSet(key, new HashSet<String>()));
                issues.add(TextUtils.isEmpty(description) ? issue.name() : issue.name() + ": " + description);
                preferences.edit().putStringSet(key, issues).apply();
            }
        }.show();
    }

    /**
     * No version is barred from cloning here; the premium gate of the caller stays.
     */
    public boolean disallowCloning(String packageName, int versionCode) {
        return false;
    }

    /**
     * The issues reported for this version, or null when there are none.
     */
    public String getKnownProblemsString(String packageName, int versionCode, String label) {
        Set<String> issues = preferences.getStringSet(getKey(packageName, versionCode), null);
        if (issues == null || issues.isEmpty()) {
            return null;
        }
        return context.getString(R.string.known_problems_message, label, TextUtils.join("\n", issues));
    }

    private static String getKey(String packageName, int versionCode) {
        return "app_issues_" + packageName + "_" + versionCode;
    }
}
