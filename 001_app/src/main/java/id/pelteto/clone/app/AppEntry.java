package id.pelteto.clone.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.PopupMenu;
import android.view.View;

import java.io.File;

/**
 * One row of the app lists: an installed app or an APK file. The ApplicationInfo's name holds the
 * label and its publicSourceDir the APK. Info, label and icon are loaded once and cached; the
 * section types (StarredApp ...) show the same app in another group.
 */
public class AppEntry implements Comparable<AppEntry>, View.OnClickListener {
    public String packageName;
    public int versionCode;
    /** Set by the lists for APK files; installed apps load theirs. */
    public Drawable icon;
    public ApplicationInfo cachedApplicationInfo;
    public CharSequence cachedLabel;
    public Drawable cachedIcon;
    /** For a clone, its clone number (shown after the label). */
    public Integer cloneCount;
    /** For a clone, the name of the app it was cloned from. */
    public String secondaryLabel;
    /** For a clone, the version of the code this app put into it; null when unknown. */
    public Integer clonerVersionCode;

    private final ApplicationInfo applicationInfo;
    private final String versionName;
    private AppEntry wrapped;

    public AppEntry(ApplicationInfo applicationInfo, int versionCode, String versionName) {
        this.applicationInfo = applicationInfo;
        this.cachedApplicationInfo = applicationInfo;
        this.versionCode = versionCode;
        this.versionName = versionName;
        if (applicationInfo != null) {
            packageName = applicationInfo.packageName;
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                if (metaData.containsKey("id.pelteto.clone.app.cloneNumber")) {
                    cloneCount = metaData.getInt("id.pelteto.clone.app.cloneNumber");
                }
                secondaryLabel = metaData.getString("id.pelteto.clone.app.originalName");
                if (metaData.containsKey("id.pelteto.clone.app.appClonerClassesVersionCode")) {
                    clonerVersionCode = metaData.getInt("id.pelteto.clone.app.appClonerClassesVersionCode");
                }
            }
        }
    }

    AppEntry(AppEntry wrapped) {
        this(wrapped.applicationInfo, wrapped.versionCode, wrapped.versionName);
        this.icon = wrapped.icon;
        this.wrapped = wrapped;
    }

    /**
     * Loads the info again from the PackageManager when the cache was cleared; an app that is not
     * installed (an APK file) keeps the info the entry was made with.
     */
    public ApplicationInfo loadApplicationInfo(Context context) {
        if (cachedApplicationInfo == null) {
            ApplicationInfo info = applicationInfo;
            if (context != null && packageName != null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    info.name = info.loadLabel(pm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    info = applicationInfo;
                }
            }
            cachedApplicationInfo = info;
        }
        return cachedApplicationInfo;
    }

    public ApplicationInfo getApplicationInfo(Context context) {
        return loadApplicationInfo(context);
    }

    public ApplicationInfo getInfo(Context context) {
        return loadApplicationInfo(context);
    }

    /**
     * Null for rows that show no app (headers).
     */
    public PackageItemInfo getItemInfo(Context context) {
        return loadApplicationInfo(context);
    }

    public Drawable loadIcon(Context context, int sizePx) {
        if (icon != null) {
            return icon;
        }
        if (cachedIcon == null) {
            cachedIcon = loadApplicationInfo(context).loadIcon(context.getPackageManager());
        }
        return cachedIcon;
    }

    public String getVersionName(Context context) {
        if (versionName != null) {
            return versionName;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A name to save the APK under, e.g. "Example_1.2.apk".
     */
    public String getFileName(Context context) {
        String versionName = getVersionName(context);
        String name = toString() + (versionName != null ? "_" + versionName : "") + ".apk";
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public String getApkFileName(Context context) {
        return getFileName(context);
    }

    /**
     * True when the package is not installed, or the APK file is newer than the installed app.
     */
    public boolean isPendingInstall(Context context) {
        File apkFile = new File(getApplicationInfo(context).publicSourceDir);
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime < apkFile.lastModified();
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * True when the package is installed, so installing the APK updates it.
     */
    public boolean isUpdateAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * For a clone: the installed original has another version code than the one it was cloned
     * from.
     */
    public boolean hasPendingUpdate(Context context) {
        String originalPackageName = ApkMetadataReader.getOriginalPackageName(applicationInfo);
        if (originalPackageName == null || originalPackageName.equals(packageName)) {
            return false;
        }
        int originalVersionCode = ApkMetadataReader.readVersionCode(context, originalPackageName);
        return originalVersionCode != -1 && originalVersionCode != versionCode;
    }

    /**
     * The copy ("<apk>.bak") kept by a safe update, or null.
     */
    public File getBackupFile() {
        File backupFile = new File(applicationInfo.publicSourceDir + ".bak");
        return backupFile.exists() ? backupFile : null;
    }

    /**
     * Null hides the row's "more" button; a section entry shows the menu of the app it shows.
     */
    public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
        return wrapped != null ? wrapped.createPopupMenu(anchor, activity) : null;
    }

    /**
     * The row button's text; null = no button.
     */
    public String getButtonText() {
        return getActionLabel();
    }

    public String getActionLabel() {
        return null;
    }

    public boolean hasButton() {
        return hasActionButton();
    }

    public boolean hasActionButton() {
        return getButtonText() != null;
    }

    public boolean isPrimaryButton() {
        return false;
    }

    /**
     * The row button was clicked.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public int compareTo(AppEntry other) {
        return String.CASE_INSENSITIVE_ORDER.compare(toString(), other.toString());
    }

    /**
     * The label.
     */
    @Override
    public String toString() {
        if (cachedLabel == null) {
            ApplicationInfo info = loadApplicationInfo(null);
            cachedLabel = info != null && info.name != null ? info.name : packageName;
        }
        return String.valueOf(cachedLabel);
    }

    public static class GroupHeader extends AppEntry {
        private final String title;

        public GroupHeader(String title) {
            super(null, 0, null);
            this.title = title;
        }

        @Override
        public PackageItemInfo getItemInfo(Context context) {
            return null;
        }

        @Override
        public boolean isPendingInstall(Context context) {
            return false;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    public static class StarredApp extends AppEntry {
        public StarredApp(AppEntry wrapped) {
            super(wrapped);
        }
    }

    public static class RecentlyClonedApp extends AppEntry {
        public RecentlyClonedApp(AppEntry wrapped) {
            super(wrapped);
        }
    }

    public static class RecentlyInstalledApp extends AppEntry {
        public final Long installTime;

        public RecentlyInstalledApp(AppEntry wrapped, Long installTime) {
            super(wrapped);
            this.installTime = installTime;
        }
    }

    public static class RecentlyAddedApp extends AppEntry {
        public final long lastModified;

        public RecentlyAddedApp(AppEntry wrapped, long lastModified) {
            super(wrapped);
            this.lastModified = lastModified;
        }
    }

    public static class PendingUpdateApp extends AppEntry {
        public PendingUpdateApp(AppEntry wrapped) {
            super(wrapped);
        }
    }

    public static class ActionEntry extends AppEntry {
        public ActionEntry(AppEntry wrapped) {
            super(wrapped);
        }
    }
}
