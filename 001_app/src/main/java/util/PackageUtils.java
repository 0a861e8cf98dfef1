/*
 * Answers questions about installed packages and APK files through the PackageManager, and builds
 * app-picker dialogs. Most lookups by package name go through getInstalledPackage or
 * getApplicationInfo, which turn NameNotFoundException into null; the other helpers build on those
 * two and turn null into null, -1 or false. Lookups that take a context reach the manager through
 * pm(). The picker builders turn a list of ApplicationInfo into parallel label and package-name
 * arrays. They add a click listener that maps the chosen index back to a package name, and a show
 * listener that adds icons to the dialog's list once the list exists.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.List;

/**
 * PackageManager helpers that answer null, -1 or false instead of throwing.
 */
public class PackageUtils {
    private static final String TAG = "PackageUtils";

    public interface OnAppSelectedListener {
        void onAppSelected(String packageName);
    }

    public interface AppSelectListener {
        void onAppSelected(String packageName);
    }

    public interface NameCallback {
        void onNameChosen(String packageName);
    }

    public interface IconProvider {
        Drawable getIcon(String packageName);
    }

    /**
     * Items, click listener and show listener for an AlertDialog list of apps.
     */
    public static class AppPicker {
        public CharSequence[] items;
        public DialogInterface.OnClickListener clickListener;
        public DialogInterface.OnClickListener onClickListener;
        public DialogInterface.OnShowListener showListener;
        public DialogInterface.OnShowListener onShowListener;
    }

    public static class Picker {
        public CharSequence[] labels;
        public DialogInterface.OnClickListener clickListener;
        public DialogInterface.OnShowListener showListener;
    }

    /**
     * Nothing to prepare: every call reads the PackageManager directly.
     */
    public static void init() {
    }

    /**
     * Single route to the PackageManager for context-based calls, so AppSetup.remember sees the
     * context on each lookup made here.
     */
    private static PackageManager pm(Context context) {
        AppSetup.remember(context);
        return context.getPackageManager();
    }

    public static PackageInfo getOwnPackageInfo(Context context) {
        return getInstalledPackage(context, context.getPackageName());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getOwnPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * Flags 0 asks for the basic PackageInfo only; a missing package yields null rather than an
     * exception.
     */
    public static PackageInfo getInstalledPackage(Context context, String packageName) {
        try {
            return pm(context).getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getInstalledPackage(context, packageName) != null;
    }

    /**
     * -1 stands for a package that is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getInstalledPackage(context, packageName);
        return info != null ? info.versionCode : -1;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            // GET_META_DATA fills metaData, which getMetaData reads; getApkFile, getCloneDir and
            // the label helpers reuse this same lookup.
            return pm(context).getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The installed app as the lists see it: name holds its label.
     */
    public static ApplicationInfo findInstalledApp(Context context, String packageName) {
        // A null package name is answered with null before any lookup is made.
        ApplicationInfo info = packageName != null ? getApplicationInfo(context, packageName) : null;
        if (info != null) {
            // The label is written into the name field of the returned ApplicationInfo, so callers
            // read the display label from info.name instead of a class name.
            info.name = info.loadLabel(pm(context)).toString();
        }
        return info;
    }

    public static Bundle getMetaData(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null ? info.metaData : null;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        return pm(context).getLaunchIntentForPackage(packageName);
    }

    public static File getApkFile(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        // publicSourceDir is preferred, and sourceDir is used only when it is null.
        return info != null ? new File(info.publicSourceDir != null ? info.publicSourceDir : info.sourceDir) : null;
    }

    /**
     * The directory that holds the installed clone's APK file(s).
     */
    public static File getCloneDir(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null ? new File(info.sourceDir).getParentFile() : null;
    }

    public static CharSequence getApplicationLabel(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null ? info.loadLabel(pm(context)) : null;
    }

    /**
     * getAppName and getLabel both return this same value; null means the package is not
     * installed.
     */
    public static String getAppLabel(Context context, String packageName) {
        CharSequence label = getApplicationLabel(context, packageName);
        return label != null ? label.toString() : null;
    }

    public static String getAppName(Context context, String packageName) {
        return getAppLabel(context, packageName);
    }

    public static String getLabel(Context context, String packageName) {
        return getAppLabel(context, packageName);
    }

    /**
     * True for apps installed as several split APKs.
     */
    public static boolean isAppBundle(ApplicationInfo info) {
        // info must not be null, and only a non-empty splitSourceDirs array counts as a bundle,
        // not merely a present one.
        return info.splitSourceDirs != null && info.splitSourceDirs.length > 0;
    }

    /**
     * The app's icon as a BitmapDrawable (adaptive and vector icons are drawn into a bitmap), or
     * null when the app is not installed.
     */
    public static Drawable getAppIcon(PackageManager pm, String packageName) {
        try {
            Drawable icon = pm.getApplicationIcon(packageName);
            if (icon instanceof BitmapDrawable) {
                return icon;
            }
            // Resources.getSystem() is used because no context is passed, so the new drawable
            // takes the system display density.
            return new BitmapDrawable(Resources.getSystem(), BitmapUtils.toBitmap(icon));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The icon of an APK file scaled to sizePx, or null when the file cannot be read.
     */
    public static Drawable loadApkIcon(Context context, File apk, int sizePx) {
        try {
            PackageInfo info = getPackageArchiveInfo(context, apk, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            return scaled(context, info.applicationInfo.loadIcon(pm(context)), sizePx);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * The row icon of the app lists: the icon drawn at sizePx square.
     */
    public static Drawable getCloneFlaggedIcon(Context context, Drawable icon, int sizePx) {
        return scaled(context, icon, sizePx);
    }

    static Drawable scaled(Context context, Drawable icon, int sizePx) {
        // A null icon or a size of 0 or less returns the drawable as given, without scaling. For
        // example, sizePx 48 draws the icon into a bitmap and resizes it to 48x48 using the app's
        // own resources.
        if (icon == null || sizePx <= 0) {
            return icon;
        }
        Bitmap bitmap = BitmapResizer.resize(BitmapUtils.toBitmap(icon), sizePx, sizePx);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Reads an APK file; the sourceDir fields point at the file so that labels and icons load.
     */
    public static PackageInfo getPackageArchiveInfo(Context context, File apk, int flags) {
        // apk must not be null; the PackageManager returns null when the file cannot be parsed.
        PackageInfo info = pm(context).getPackageArchiveInfo(apk.getPath(), flags);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
        }
        return info;
    }

    public static ApplicationInfo getApplicationInfo(Context context, File apk) {
        // Each File overload parses the APK again, so callers that need several fields should call
        // getPackageArchiveInfo once.
        PackageInfo info = getPackageArchiveInfo(context, apk, 0);
        return info != null ? info.applicationInfo : null;
    }

    public static int getVersionCode(Context context, File apk) {
        PackageInfo info = getPackageArchiveInfo(context, apk, 0);
        return info != null ? info.versionCode : -1;
    }

    public static String getVersionName(Context context, File apk) {
        PackageInfo info = getPackageArchiveInfo(context, apk, 0);
        return info != null ? info.versionName : null;
    }

    public static AppPicker buildAppPicker(Activity activity, List<ApplicationInfo> apps,
                                           final OnAppSelectedListener listener, IconProvider iconProvider) {
        // Adapts the listener by method reference, so the Activity variant reuses createAppPicker.
        return createAppPicker(activity, apps, listener::onAppSelected, iconProvider);
    }

    public static AppPicker createAppPicker(Context context, List<ApplicationInfo> apps,
                                            final AppSelectListener listener, IconProvider iconProvider) {
        // Package names and labels are built from the same list in the same order, so the dialog's
        // item index which maps straight to packageNames[which].
        final String[] packageNames = packageNames(apps);
        AppPicker picker = new AppPicker();
        picker.items = labels(context, apps);
        picker.clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onAppSelected(packageNames[which]);
            }
        };
        // Both field pairs hold the same listener objects, so a caller may read either name.
        picker.onClickListener = picker.clickListener;
        picker.showListener = iconSetter(context, packageNames, iconProvider);
        picker.onShowListener = picker.showListener;
        return picker;
    }

    public static Picker createPicker(Context context, List<ApplicationInfo> apps,
                                      final NameCallback callback, IconProvider iconProvider) {
        final String[] packageNames = packageNames(apps);
        Picker picker = new Picker();
        picker.labels = labels(context, apps);
        picker.clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onNameChosen(packageNames[which]);
            }
        };
        picker.showListener = iconSetter(context, packageNames, iconProvider);
        return picker;
    }

    /**
     * Copied into an array up front, so later changes to the list do not change what a click or an
     * icon lookup returns.
     */
    private static String[] packageNames(List<ApplicationInfo> apps) {
        String[] packageNames = new String[apps.size()];
        for (int i = 0; i < packageNames.length; i++) {
            packageNames[i] = apps.get(i).packageName;
        }
        return packageNames;
    }

    private static CharSequence[] labels(Context context, List<ApplicationInfo> apps) {
        PackageManager pm = pm(context);
        CharSequence[] labels = new CharSequence[apps.size()];
        for (int i = 0; i < labels.length; i++) {
            // loadLabel resolves each app's label through the PackageManager, giving one label per
            // app in list order.
            labels[i] = apps.get(i).loadLabel(pm);
        }
        return labels;
    }

    /**
     * Puts the provider's icon beside each row of the shown dialog's list.
     */
    private static DialogInterface.OnShowListener iconSetter(final Context context, final String[] packageNames,
                                                             final IconProvider iconProvider) {
        // Runs once the dialog is shown, because only then does its ListView hold the adapter
        // built from the items; it swaps in a MessageHelper that wraps that adapter.
        return new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The dialog must be a support v7 or a framework AlertDialog; any other
                // DialogInterface fails the cast.
                ListView listView = dialog instanceof android.support.v7.app.AlertDialog
                        ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                        : ((android.app.AlertDialog) dialog).getListView();
                ListAdapter adapter = listView.getAdapter();
                // Icons sit to the left of each row's text with 8 dp of padding, converted to
                // pixels for the current display.
                listView.setAdapter(new MessageHelper(adapter, Gravity.LEFT, ViewUtils.dpToPx(context, 8)) {
                    @Override
                    public Drawable getIcon(int position) {
                        // The row position indexes packageNames, and the two match because the
                        // rows come from the labels array of the same list. The provider may
                        // return null, which shows no icon.
                        return iconProvider.getIcon(packageNames[position]);
                    }
                });
            }
        };
    }
}
