/*
 * Lists the APK files in the app's files directory and offers install, save, share, delete, revert
 * and issue reporting for each. updateData scans the directory on a background thread, turns the
 * files into entries through getApplicationInfoHolders, and posts the finished rows to the adapter
 * through mHandler. Parsed entries are kept in two static fields guarded by the class lock and
 * reused while the scanned file collection is unchanged; clearCache drops that key. Broadcasts for
 * a finished clone or a change in installed apps clear the cache, may delete the APK of a
 * just-installed package, and hand on to the parent. Rows reach the actions through the
 * multi-select action mode or a per-row popup menu.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.AppIssues;
import id.pelteto.clone.app.ClonedApksBadgeTask;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.purchase.items.FullVersionUnlock;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.update.UpdateHelper;
import id.pelteto.clone.app.util.ActionMenuBuilder;
import id.pelteto.clone.app.util.ApkInstaller;
import id.pelteto.clone.app.util.ProgressButton;
import id.pelteto.clone.app.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

import util.ActionModeHelper;
import util.PackageUtils;

public class ClonedApksMasterFragment extends SaveShareFragment {

    private static final String TAG = ClonedApksMasterFragment.class.getSimpleName();
    /**
     * Entries parsed by the last scan, shared by all instances. They are valid only while
     * sCachedApkFiles equals the newly scanned collection.
     */
    private static List<AppEntry> sCachedApplicationInfoHolders = null;
    /**
     * The collection those entries were parsed from. Null makes the next scan parse every file
     * again.
     */
    private static Collection<File> sCachedApkFiles = null;

    public ClonedApksMasterFragment() {
        // Action mode for multi-select: it inflates the APK action menu, shows Install only when
        // the selection has something to install, and sends each menu item to the matching bulk
        // handler.
        mActionModeHelper = new ActionModeHelper() {
            private Menu mMenu;

            @Override
            public boolean onCreateActionMode(MenuInflater menuInflater, Menu menu) {
                // Kept so onSelectionChanged can show or hide the install item.
                mMenu = menu;
                menuInflater.inflate(R.menu.action_menu_apks, menu);
                return true;
            }

            @Override
            public void onSelectionChanged() {
                Context context = ClonedApksMasterFragment.this.getContext();
                // Install is shown if at least one selected entry is pending install. For example,
                // with two entries selected and only one pending, it stays visible.
                boolean visible = false;
                for (Object holder : selectedItems) {
                    if (((AppEntry) holder).isPendingInstall(context)) {
                        visible = true;
                        break;
                    }
                }
                mMenu.findItem(R.id.install).setVisible(visible);
                ClonedApksMasterFragment.this.notifyDataSetChanged();
            }

            @Override
            public boolean isSelectable(Object item) {
                // Header rows cannot be selected, so bulk actions only receive app rows.
                return !(item instanceof AppEntry.GroupHeader);
            }

            @Override
            public boolean onActionItemClicked(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.install:
                        // With all set to false, only the selected entries still pending install
                        // are added to the install.
                        onInstall(selectedItems, null, false);
                        return true;
                    case R.id.save:
                        onSave(selectedItems);
                        return true;
                    case R.id.share:
                        onShare(selectedItems);
                        return true;
                    case R.id.delete:
                        onDelete(selectedItems);
                        return true;
                    case R.id.select_all:
                        selectAll();
                        return true;
                    default:
                        return false;
                }
            }

        };
    }

    @Override
    protected IntentFilter getUpdateReceiverIntentFilter() {
        // Both actions lead to onUpdateData.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("id.pelteto.clone.app.ACTION_CLONE_SUCCESS");
        intentFilter.addAction("util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED");
        return intentFilter;
    }

    /**
     * Only the file-list key is reset. Because getApplicationInfoHolders compares against it, null
     * forces a full reparse, and the old entries are then replaced.
     */
    public synchronized static void clearCache() {
        sCachedApkFiles = null;
    }

    @Override
    protected void onUpdateData(Intent intent) {
        // The cache is cleared first so the next getApplicationInfoHolders call parses the files
        // again instead of reusing entries.
        clearCache();
        maybeDeleteClonedApk(intent);
        super.onUpdateData(intent);
    }

    private void maybeDeleteClonedApk(Intent intent) {
        try {
            String action = intent.getAction();
            if ("util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED".equals(action)) {
                String packageName = intent.getStringExtra("package_name");
                String updateAction = intent.getStringExtra("action");
                Log.i(TAG, "maybeDeleteClonedApk; packageName: " + packageName + ", action: " + updateAction);
                // && binds tighter than ||, so this returns when the action is neither added nor
                // replaced, or when delete-after-install is turned off. For example,
                // ACTION_PACKAGE_REMOVED always returns here, and ACTION_PACKAGE_ADDED goes on
                // only when the setting is on.
                if (!Intent.ACTION_PACKAGE_ADDED.equals(updateAction)
                        && !Intent.ACTION_PACKAGE_REPLACED.equals(updateAction)
                        || !ApkInstaller.shouldDeleteApkAfterInstall(getContext())) {
                    return;
                }
                // Metadata is read from the installed package, not from the APK file.
                Bundle metaData = PackageUtils.getMetaData(getContext(), packageName);
                boolean isSafeUpdate = metaData != null && metaData.getBoolean("id.pelteto.clone.app.safeUpdate");
                // An installed package flagged safeUpdate keeps its APK.
                if (isSafeUpdate) {
                    Log.i(TAG, "maybeDeleteClonedApk; this is a safe update; not deleting APK");
                    return;
                }
                // A linear search of the current adapter rows. The first entry with a matching
                // package name is deleted, and delete reloads the list. A missing package_name
                // extra makes equals throw, and the outer catch only logs it.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    AppEntry appEntry = (AppEntry) mAdapter.getItem(i);
                    if (appEntry != null && packageName.equals(appEntry.packageName)) {
                        delete(Collections.singleton(appEntry));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public int getEmptyViewResId() {
        return R.layout.empty_view_cloned_apks;
    }

    @NonNull
    private List<AppEntry> getApplicationInfoHolders(final Collection<File> apkFiles) {
        // The class lock guards both static fields, since scans run on background threads and can
        // come from more than one instance.
        synchronized (ClonedApksMasterFragment.class) {
            // reuse the parsed entries while the APK file list is unchanged
            if (!apkFiles.equals(sCachedApkFiles)) {
                Context activity = getActivity();
                PackageManager packageManager = activity.getPackageManager();
                List<AppEntry> applicationInfoHolders = new ArrayList<>();
                for (File apkFile : apkFiles) {
                    String sourceDir = apkFile.getPath();
                    // GET_META_DATA lets the clone's name and version code be read. A file that
                    // does not parse gives null and is left out of the list.
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(sourceDir,
                            PackageManager.GET_META_DATA);
                    if (packageInfo != null) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        // The display name starts as the package name and is replaced by the clone
                        // name from the metadata only when that name is non-empty.
                        applicationInfo.name = applicationInfo.packageName;
                        Bundle metaData = packageInfo.applicationInfo.metaData;
                        if (metaData != null) {
                            String cloneAppName = metaData.getString("id.pelteto.clone.app.name");
                            if (cloneAppName != null && cloneAppName.length() > 0) {
                                applicationInfo.name = cloneAppName;
                            }
                        }
                        // Both paths point at the scanned file. Install, delete and the detail
                        // fragment all find the APK through publicSourceDir.
                        applicationInfo.sourceDir = sourceDir;
                        applicationInfo.publicSourceDir = sourceDir;
                        int versionCode = getVersionCode(packageInfo);
                        String versionName = packageInfo.versionName;
                        // The popup factory is overridden so that opening an entry's menu goes to
                        // this fragment's action menu.
                        AppEntry appEntry = new AppEntry(applicationInfo, versionCode, versionName) {
                            @Override
                            public PopupMenu createPopupMenu(View view, MainActivity activity) {
                                return getPopupMenu(view, activity, this);
                            }
                        };
                        appEntry.icon = PackageUtils.loadApkIcon(activity, apkFile, mIconSize);
                        applicationInfoHolders.add(appEntry);
                    }
                }
                // The cache is updated only after every file is parsed, so an exception partway
                // through leaves the previous cache in place.
                sCachedApkFiles = apkFiles;
                sCachedApplicationInfoHolders = applicationInfoHolders;
            }
            return sCachedApplicationInfoHolders;
        }
    }

    @NonNull
    private PopupMenu getPopupMenu(final View view, MainActivity activity, final AppEntry appEntry) {
        // show() is redirected to showPopupMenu, so this PopupMenu never shows its own items.
        return new PopupMenu(activity, view) {
            @Override
            public void show() {
                showPopupMenu(view, appEntry);
            }
        };
    }

    @Override
    public void updateData() {
        super.updateData();
        if (mActionModeHelper != null) {
            // Any open action mode is ended because the adapter is about to be cleared and its
            // selection would point at removed rows.
            mActionModeHelper.finish();
        }
        if (mAdapter == null) {
            return;
        }
        rememberScrollPosition();
        // mUpdating is set before the thread starts. It is cleared either in the posted runnable's
        // finally block or in this thread's catch block.
        mUpdating = true;
        mAdapter.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    Context context = getContext();

                    List<AppEntry> pendingInstallHolders = new ArrayList<>();
                    List<AppEntry> applicationInfoHolders = new ArrayList<>();

                    File dataDir = context.getFilesDir();
                    String[] ext = {"apk"};
                    // Only .apk files directly inside filesDir are listed; the false argument
                    // keeps subdirectories out.
                    Collection<File> apkFiles = FileUtils.listFiles(dataDir, ext, false);
                    List<AppEntry> holders = getApplicationInfoHolders(apkFiles);
                    for (final AppEntry appEntry : holders) {
                        applicationInfoHolders.add(appEntry);
                        if (appEntry.isPendingInstall(context)) {
                            // Each pending entry also gets a wrapper row with an Install button.
                            // The original entry stays in the all-apps list, so a pending app
                            // appears in both groups.
                            pendingInstallHolders.add(new AppEntry.ActionEntry(appEntry) {
                                @Override
                                public String getActionLabel() {
                                    return context.getString(R.string.label_install);
                                }

                                @Override
                                public void onClick(View view) {
                                    // The update check is passed as safeUpdate, so when an update
                                    // is available the user is asked first instead of installing
                                    // at once.
                                    onInstall(appEntry, (ProgressButton) view, appEntry.isUpdateAvailable(context));
                                }

                            });
                        }
                    }

                    final MainActivity activity = (MainActivity) getActivity();
                    int pendingInstallCount = pendingInstallHolders.size();
                    // previousTabIndex holds the last pending count. The tab suffix and badge
                    // change only when the count changes. For example, going from 2 to 3 updates
                    // them, and a later scan still at 3 does nothing.
                    if (pendingInstallCount != activity.previousTabIndex) {
                        activity.previousTabIndex = pendingInstallCount;
                        activity.clonedApksSuffix = activity.getTabTitle(pendingInstallCount);
                        activity.runOnUiThread(new ClonedApksBadgeTask(activity, pendingInstallCount));
                    }

                    if (!pendingInstallHolders.isEmpty()) {
                        // Sorting happens before the header is inserted, so the header stays at
                        // index 0.
                        Collections.sort(pendingInstallHolders);

                        String title = context.getString(R.string.group_pending_installs_title);
                        AppEntry.GroupHeader groupHeader = new AppEntry.GroupHeader(title) {
                            @Override
                            public String getActionLabel() {
                                return context.getString(R.string.label_install_all);
                            }

                            @Override
                            public boolean hasActionButton() {
                                return true;
                            }

                            @Override
                            public void onClick(View view) {
                                // Install all passes the whole pending list with all set to false,
                                // so onInstall checks each row with isPendingInstall before adding
                                // its file.
                                onInstall(pendingInstallHolders, (ProgressButton) view, false);
                            }

                        };
                        pendingInstallHolders.add(0, groupHeader);
                    }

                    if (!applicationInfoHolders.isEmpty()) {
                        Collections.sort(applicationInfoHolders);
                        String title = context.getString(R.string.label_all_apps);
                        AppEntry.GroupHeader groupHeader = new AppEntry.GroupHeader(title);
                        applicationInfoHolders.add(0, groupHeader);
                    }

                    // Final order is pending header, pending rows, all-apps header, all rows. For
                    // example, 3 APKs with 1 pending give 1 + 1 + 1 + 3 = 6 rows.
                    applicationInfoHolders.addAll(0, pendingInstallHolders);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The fragment may be detached by the time this runs on the
                                // handler; the finally block still resets mUpdating.
                                if (!isAdded()) {
                                    return;
                                }
                                // Cleared again so the adapter ends with exactly this scan's rows,
                                // even if rows were added after the clear in updateData.
                                mAdapter.clear();
                                mAdapter.addAll(applicationInfoHolders);
                                recallScrollPosition();
                                preselectFirstItem();
                            } catch (Exception ex) {
                            } finally {
                                // Exceptions in this block are swallowed, and mUpdating is still
                                // reset here.
                                mUpdating = false;
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, e);
                    mUpdating = false;
                }
            }
        }.start();
    }

    @Override
    protected void onShare(Collection<AppEntry> appEntries) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
        // Sharing needs the full-version unlock. Without it, the premium prompt is shown and
        // nothing is shared.
        if (!purchaseManager.isPurchased(FullVersionUnlock.class, false)) {
            activity.showPremiumPrompt(false);
        } else {
            super.onShare(appEntries);
        }
    }

    @Override
    protected void onSave(Collection<AppEntry> appEntries) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
        // Saving has the same full-version check as sharing.
        if (!purchaseManager.isPurchased(FullVersionUnlock.class, false)) {
            activity.showPremiumPrompt(false);
        } else {
            super.onSave(appEntries);
        }
    }

    /**
     * Installs one entry. When safeUpdate is true, a dialog lets the user either update through
     * UpdateHelper or install this APK version; otherwise the entry is installed directly.
     */
    private void onInstall(@NonNull AppEntry appEntry, @Nullable final ProgressButton button, boolean safeUpdate) {
        if (!isAdded()) {
            return;
        }
        if (safeUpdate) {
            FragmentActivity activity = getActivity();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.install_update_available_title)
                    .setMessage(R.string.install_update_available_message)
                    .setPositiveButton(R.string.label_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again because the dialog can outlive the fragment.
                            if (!isAdded()) {
                                return;
                            }
                            FragmentActivity activity = getActivity();
                            new UpdateHelper(activity, Collections.singleton(appEntry), false).start();
                        }
                    })
                    .setNegativeButton(R.string.label_install_this_version, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<AppEntry> apps = Collections.singletonList(appEntry);
                            // With all set to false, the entry is installed only if it is still
                            // pending install.
                            onInstall(apps, button, false);
                        }
                    })
                    .show();
        } else {
            List<AppEntry> apps = Collections.singletonList(appEntry);
            onInstall(apps, button, false);
        }
    }

    /**
     * Builds the list of APK files and starts the installer. all set to true takes every entry;
     * false keeps only entries still pending install. A given progress button shows its bar until
     * 500 ms after the installer's callback runs.
     */
    private void onInstall(@NonNull Collection<AppEntry> appEntries, @Nullable final ProgressButton progressButton, boolean all) {
        if (!isAdded()) {
            return;
        }
        if (progressButton != null) {
            progressButton.setProgressBarVisible(true);
        }
        FragmentActivity activity = getActivity();
        removeDuplicates(appEntries);
        List<File> files = new ArrayList<>();
        for (AppEntry entry : appEntries) {
            if (all || entry.isPendingInstall(activity)) {
                // The APK path comes from publicSourceDir, which the scan set to the file in
                // filesDir.
                ApplicationInfo applicationInfo = entry.getApplicationInfo(activity);
                String path = applicationInfo.publicSourceDir;
                files.add(new File(path));
            }
        }
        ApkInstaller.install(activity, files, true, new Runnable() {
            @Override
            public void run() {
                // Hiding the bar is posted to mHandler after a delay, and any error, such as a
                // view that is already gone, is ignored.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressButton != null) {
                                progressButton.setProgressBarVisible(false);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Asks for confirmation before delete. The title and message use the singular form when
     * exactly one entry is left after removeDuplicates, and the plural form otherwise.
     */
    private void onDelete(final Collection<AppEntry> appEntries) {
        if (!isAdded()) {
            return;
        }
        removeDuplicates(appEntries);
        FragmentActivity activity = getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(appEntries.size() == 1
                        ? R.string.delete_file_confirmation_title
                        : R.string.delete_files_confirmation_title)
                .setMessage(appEntries.size() == 1
                        ? R.string.delete_file_confirmation_message
                        : R.string.delete_files_confirmation_message)
                .setPositiveButton(R.string.label_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(appEntries);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * For each entry, deletes the APK file if it exists. A failed delete shows a toast and
     * continues with the next entry. The backup file is deleted whether or not the APK existed,
     * and the list is reloaded once at the end.
     */
    private void delete(Collection<AppEntry> appEntries) {
        if (!isAdded()) {
            return;
        }
        for (AppEntry appEntry : appEntries) {
            ApplicationInfo applicationInfo = appEntry.getApplicationInfo(getContext());
            String path = applicationInfo.publicSourceDir;
            File apkFile = new File(path);
            if (apkFile.exists()) {
                boolean deleted = apkFile.delete();
                if (!deleted) {
                    ToastUtils2.show(getActivity(), R.string.delete_file_error_message, true);
                } else {
                    try {
                        String packageName = applicationInfo.packageName;
                        boolean installed = PackageUtils.isInstalled(getActivity(), packageName);
                        // The OBB directory is removed only when the package is not installed.
                        if (!installed) {
                            File obbDirLibrary = ApkMetadataReader.getObbDir(packageName);
                            boolean obbExists = obbDirLibrary.exists();
                            if (obbExists) {
                                FileUtils.deleteDirectory(obbDirLibrary);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                        // An OBB failure shows a toast but does not stop the loop.
                        ToastUtils2.show(getActivity(), R.string.obb_not_deleted_message, true);
                    }
                    ApplicationInfo selectedApplicationInfo = mMasterDetailFragment.getSelectedApplicationInfo();
                    // If the detail pane shows the deleted app, it is cleared so it no longer
                    // points at a file that is gone.
                    if (applicationInfo.equals(selectedApplicationInfo)) {
                        mMasterDetailFragment.clearDetail();
                    }
                }
            }

            // also remove the backup file that onRevert restores from
            File backupApkFile = appEntry.getBackupFile();
            if (backupApkFile != null) {
                boolean deleted = backupApkFile.delete();
                if (deleted) {
                    Log.i(TAG, "delete; deleted backupFile: " + backupApkFile);
                }
            }
        }
        // Reloads once for the whole batch, after every file has been handled.
        updateData();
    }

    /**
     * Restores each entry's backup: removing ".bak" from the backup's name gives the APK path, so
     * "x.apk.bak" becomes "x.apk". The current APK must be deleted before the backup is renamed;
     * entries that fail either step are logged and skipped. The restored entries are then
     * installed and the list reloaded.
     */
    protected void onRevert(@NonNull Collection<AppEntry> appEntries) {
        if (!isAdded()) {
            return;
        }
        List<AppEntry> appsToInstall = new ArrayList<>();
        for (AppEntry appEntry : appEntries) {
            File backupFile = appEntry.getBackupFile();
            if (backupFile == null) {
                continue;
            }
            File newParent = backupFile.getParentFile();
            String newName = backupFile.getName().replace(".bak", "");
            File apkFile = new File(newParent, newName);
            Log.i(TAG, "onRevert; backupFile: " + backupFile + ", apkFile: " + apkFile);
            // If the APK is already missing, delete returns false and the backup is left
            // unrenamed.
            boolean deleted = apkFile.delete();
            if (deleted) {
                boolean success = backupFile.renameTo(apkFile);
                if (success) {
                    appsToInstall.add(appEntry);
                } else {
                    Log.w(TAG, "onRevert; failed to rename file; backupFile: " + backupFile + ", apkFile: " + apkFile);
                }
            } else {
                Log.w(TAG, "onRevert; failed to delete file; apkFile: " + apkFile);
            }
        }
        // With all set to true, each restored entry is installed without the pending-install
        // check.
        onInstall(appsToInstall, null, true);
        updateData();
    }

    private void onReportAppIssue(ApplicationInfo info) {
        try {
            FragmentActivity activity = getActivity();
            AppIssues.getInstance(activity).onReportIssue(activity, info);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    private void showPopupMenu(View view, final AppEntry appEntry) {
        try {
            Context context = view.getContext();
            final ApplicationInfo info = appEntry.getApplicationInfo(context);
            // A pending entry gets an Install item; any other entry gets a Revert item only when a
            // backup file exists.
            boolean isTimeMachine = appEntry.isPendingInstall(context);
            boolean standOut = mMasterDetailFragment.isDualPane();
            ActionMenuBuilder actionMenu = new ActionMenuBuilder(context);
            if (isTimeMachine) {
                actionMenu
                        .addSection(R.string.popup_menu_app_label)
                        .addItem(R.drawable.ic_file_download_black_24dp, R.string.label_install, new Runnable() {
                            @Override
                            public void run() {
                                // The update check decides whether the update-or-install dialog
                                // appears first.
                                onInstall(appEntry, null, appEntry.isUpdateAvailable(context));
                            }
                        });
            } else {
                File backupFile = appEntry.getBackupFile();
                if (backupFile != null) {
                    actionMenu
                            .addSection(R.string.add_on_safe_update_title)
                            .addItem(R.drawable.ic_file_undo_black_24dp, R.string.add_on_safe_update_revert_label, new Runnable() {
                                @Override
                                public void run() {
                                    onRevert(Collections.singleton(appEntry));
                                }
                            });
                }
            }
            actionMenu
                    .addSection(R.string.popup_menu_apk_file_label)
                    .addItem(R.drawable.ic_save_black_24dp, R.string.label_save, new Runnable() {
                        @Override
                        public void run() {
                            onSave(Collections.singleton(appEntry));
                        }
                    })
                    .addItem(R.drawable.ic_share_black_24dp, R.string.label_share, new Runnable() {
                        @Override
                        public void run() {
                            onShare(Collections.singleton(appEntry));
                        }
                    })
                    .addItem(R.drawable.ic_delete_black_24dp, R.string.label_delete, new Runnable() {
                        @Override
                        public void run() {
                            onDelete(Collections.singleton(appEntry));
                        }
                    });
            // Opens an untitled section, with 0 in place of a title, for the report and settings
            // items.
            actionMenu.addSection(0);
            actionMenu
                    .addItem(R.drawable.ic_bug_report_black_24dp, R.string.issue_report_label, new Runnable() {
                        @Override
                        public void run() {
                            onReportAppIssue(info);
                        }
                    });
            // In single-pane mode a row click opens this popup (see onListItemClick), so this item
            // gives the way to the detail view.
            if (!standOut) {
                actionMenu
                        .addItem(R.drawable.ic_settings_black_24dp, R.string.show_clone_settings_label, new Runnable() {
                            @Override
                            public void run() {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Calls the parent's click handler directly, because this
                                        // class's override would open the popup again in
                                        // single-pane mode.
                                        ClonedApksMasterFragment.super.onListItemClick(view, appEntry);
                                    }
                                }, 100);
                            }
                        });
            }
            actionMenu
                    .show(view);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Prefers the version code stored in the clone's metadata and falls back to the package's own
     * code. For example, metadata 42 returns 42, while a missing key, a stored -1 or any exception
     * returns packageInfo.versionCode.
     */
    protected int getVersionCode(PackageInfo packageInfo) {
        try {
            if (packageInfo.applicationInfo != null
                    && packageInfo.applicationInfo.metaData != null) {
                int versionCode = packageInfo.applicationInfo.metaData.getInt("id.pelteto.clone.app.versionCode", -1);
                if (versionCode != -1) {
                    return versionCode;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return packageInfo.versionCode;
    }

    @Override
    protected void onListItemClick(final View view, final AppEntry appEntry) {
        // Dual pane keeps the parent's click behavior. Single pane opens the popup anchored at the
        // row's more button.
        boolean standOut = mMasterDetailFragment.isDualPane();
        if (standOut) {
            super.onListItemClick(view, appEntry);
        } else {
            View moreButton = view.findViewById(R.id.more);
            showPopupMenu(moreButton, appEntry);
        }
    }

}
