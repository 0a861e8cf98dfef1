/*
 * Lists installed clones, recognised by a metadata key, in four sections: starred, pending
 * updates, the five most recently installed, and all apps, each headed by a GroupHeader. In
 * two-pane mode, tapping an item opens its detail; otherwise it opens an action popup built by
 * showPopupMenu. Export and import of app data go through an info dialog and a purchase check.
 * They then create an AppDataHelper held in mAppDataHelper, and its file picker's result comes
 * back to onActivityResult, which routes it by the helper's mode and then clears the field.
 * Multi-select action mode offers save, share, select all and update.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.ClonedAppsBadgeTask;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.PreferencesEditorActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.FullVersionUnlock;
import id.pelteto.clone.app.update.UpdateHelper;
import id.pelteto.clone.app.util.ActionMenuBuilder;
import id.pelteto.clone.app.util.AppDataHelper;
import id.pelteto.clone.app.util.FilePicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.ActionModeHelper;
import util.ToastUtils;
import util.ViewUtils2;
import util.appcompat.DontShowAgainDialog;

public class ClonedAppsMasterFragment extends BaseAppsFragment {
    private static final String TAG = "ClonedAppsMasterFragment";

    public ClonedAppsMasterFragment() {
        // Group headers can't be selected, so the batch actions only get real app entries.
        mActionModeHelper = new ActionModeHelper() {
            private Menu menu;

            @Override
            public boolean onCreateActionMode(MenuInflater menuInflater, Menu menu) {
                // The menu is kept so that onSelectionChanged can reach the update item, which
                // requires this method to have run first.
                this.menu = menu;
                menuInflater.inflate(R.menu.action_menu_apps, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.save:
                        onSave(selectedItems);
                        break;
                    case R.id.share:
                        onShare(selectedItems);
                        break;
                    case R.id.select_all:
                        selectAll();
                        break;
                    case R.id.update:
                        // A batch update passes false, so starred apps are not moved ahead of the
                        // rest.
                        onUpdate(selectedItems, false);
                        break;
                    default:
                        return false;
                }
                return true;
            }

            @Override
            public boolean isSelectable(Object o) {
                return !(o instanceof AppEntry.GroupHeader);
            }

            @Override
            public void onSelectionChanged() {
                menu.findItem(R.id.update).setVisible(true);
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    private PopupMenu getPopupMenu(final View view, final MainActivity activity, final AppEntry appEntry) {
        // The show() override swaps the platform popup for the ActionMenuBuilder menu, so any
        // caller of an entry's createPopupMenu gets this fragment's custom menu.
        return new PopupMenu(activity, view) {
            @Override
            public void show() {
                showPopupMenu(view, appEntry);
            }
        };
    }

    @Override
    protected void onListItemClick(View v, AppEntry app) {
        // In two-pane mode the base class opens the detail pane; in single-pane mode the popup is
        // anchored on the row's "more" view.
        if (mMasterDetailFragment.isTwoPane()) {
            super.onListItemClick(v, app);
        } else {
            showPopupMenu(v.findViewById(R.id.more), app);
        }
    }

    private void onExportAppData(final ApplicationInfo appInfo) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        FragmentActivity context = getActivity();
        // Uses the same preference key as import, so a "don't show again" choice made here also
        // applies there.
        new DontShowAgainDialog(context, "export_import_app_data_info", R.string.label_dont_show_again)
                .setTitle(R.string.app_data_export_label)
                .setMessage(R.string.app_data_export_import_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The purchase check runs only after OK is pressed; without the
                        // full-version unlock, the premium prompt appears and no helper is stored.
                        if (!PurchaseManager.getInstance(activity).isPurchased(FullVersionUnlock.class, false)) {
                            activity.showPremiumPrompt(false);
                            return;
                        }
                        // The helper is kept in a field because the picker's result arrives later
                        // through onActivityResult, which needs its mode and activity. Only
                        // onExport acts here; onImport stays empty in export mode.
                        mAppDataHelper = new AppDataHelper(((MainActivity) getActivity()), appInfo) {
                            @Override
                            public void onUpdateRequired() {
                                ClonedAppsMasterFragment.this.showUpdateDialog(R.string.app_data_export_label, appInfo);
                            }

                            @Override
                            public void onExport(String packageName) {
                                // The suggested file name is the package name plus ".data", for
                                // example "com.example.app" becomes "com.example.app.data".
                                FilePicker.pickSaveFile(ClonedAppsMasterFragment.this, REQUEST_CODE_EXPORT_IMPORT_APP_DATA, R.string.app_data_export_label, packageName + ".data", FILE_EXTENSION_APP_DATA, new String[]{FILE_EXTENSION_APP_DATA});
                            }

                            @Override
                            public void onImport() {
                            }
                        };
                        mAppDataHelper.startExport();
                    }
                })
                .show();
    }

    private void onImportAppData(final ApplicationInfo appInfo) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        FragmentActivity context = getActivity();
        new DontShowAgainDialog(context, "export_import_app_data_info", R.string.label_dont_show_again)
                .setTitle(R.string.app_data_import_label)
                .setMessage(R.string.app_data_export_import_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!PurchaseManager.getInstance(activity).isPurchased(FullVersionUnlock.class, false)) {
                            activity.showPremiumPrompt(false);
                            return;
                        }
                        // Mirrors export: here only onImport opens a picker, which is filtered to
                        // the app-data extension.
                        mAppDataHelper = new AppDataHelper(((MainActivity) getActivity()), appInfo) {
                            @Override
                            public void onUpdateRequired() {
                                ClonedAppsMasterFragment.this.showUpdateDialog(R.string.app_data_import_label, appInfo);
                            }

                            @Override
                            public void onExport(String packageName) {
                            }

                            @Override
                            public void onImport() {
                                FilePicker.pickOpenFile(ClonedAppsMasterFragment.this, REQUEST_CODE_EXPORT_IMPORT_APP_DATA, R.string.app_data_import_label, new String[]{FILE_EXTENSION_APP_DATA});
                            }
                        };
                        mAppDataHelper.startImport();
                    }
                })
                .show();
    }

    private void onPreferencesEditor(ApplicationInfo appInfo) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, PreferencesEditorActivity.class);

        intent.putExtra("package_name", appInfo.packageName);
        startActivity(intent);
    }

    @Override
    public int getEmptyViewResId() {
        return R.layout.empty_view_cloned_apps;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the fragment is detached, this returns before super is called, so the result is
        // dropped completely.
        if (!isAdded()) return;
        try {
            // Only the shared export/import request code with a live helper is handled here; every
            // other result goes straight to super.
            if (requestCode == REQUEST_CODE_EXPORT_IMPORT_APP_DATA && mAppDataHelper != null) {
                AppDataHelper appDataHelper = mAppDataHelper;
                Log.i(AppDataHelper.TAG, "onActivityResult; resultCode: " + resultCode + ", mMode: " + appDataHelper.mMode);
                // The helper's progress dialog is dismissed before the file result is processed,
                // whatever the resultCode.
                ViewUtils2.dismissProgressDialog(appDataHelper.mActivity);
                if (appDataHelper.mMode == AppDataHelper.Mode.EXPORT) {
                    try {
                        appDataHelper.onFileResult(resultCode, FilePicker.getSaveFileResult(appDataHelper.mActivity, data));
                    } catch (IOException e) {
                        Log.w(AppDataHelper.TAG, e);
                        ToastUtils.showError(R.string.failed_to_save_file_message, e);
                    }
                } else if (appDataHelper.mMode == AppDataHelper.Mode.IMPORT) {
                    try {
                        appDataHelper.onFileResult(resultCode, FilePicker.getOpenFileResult(appDataHelper.mActivity, data));
                    } catch (IOException e) {
                        Log.w(AppDataHelper.TAG, e);
                        ToastUtils.showError(R.string.failed_to_load_file_message, e);
                    }
                }
                // Cleared so a later result can't reuse a finished helper. A non-IO exception from
                // onFileResult skips this line, is only logged by the outer catch, and leaves the
                // field set.
                mAppDataHelper = null;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        // Assumes the host is a MainActivity and refreshes its tabs and menus as soon as the
        // fragment is created.
        activity.updateTabsAndMenus();
    }

    private void onUpdate(AppEntry app) {
        if (!isAdded()) return;
        onUpdate(Collections.singletonList(app), false);
    }

    private void onUpdate(Collection<AppEntry> apps, boolean putStarredAppsFirst) {
        if (!isAdded()) return;
        // Removes duplicates from the given collection in place before the update dialog is built.
        MyMasterFragment.removeDuplicates(apps);
        FragmentActivity context = getActivity();
        new UpdateHelper(context, apps, putStarredAppsFirst).showUpdateDialog();
    }

    private void showPopupMenu(View anchorView, final AppEntry app) {
        try {
            Context context = anchorView.getContext();
            final ApplicationInfo appInfo = app.getApplicationInfo(context);
            // The update item appears only for clones with a known cloner version, meaning not
            // null and not -1. Beyond that, either the device runs Android 9 or the clone has a
            // pending update. For example, version 5 on API 29 with no pending update gets no
            // update item.
            boolean showUpdate = app.clonerVersionCode != null && app.clonerVersionCode != -1 &&
                    (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || app.hasPendingUpdate(context));
            boolean isTwoPane = mMasterDetailFragment.isTwoPane();
            ActionMenuBuilder builder = new ActionMenuBuilder(context);
            if (showUpdate) {
                builder
                        .addSection(R.string.popup_menu_app_label)
                        .addItem(R.drawable.ic_refresh_black_24dp, R.string.label_update, new Runnable() {
                            @Override
                            public void run() {
                                onUpdate(app);
                            }
                        });
            }
            builder
                    .addItem(R.drawable.ic_open_in_new_black_24dp, R.string.label_launch, new Runnable() {
                        @Override
                        public void run() {
                            onLaunch(appInfo);
                        }
                    })
                    .addItem(R.drawable.ic_clear_black_24dp, R.string.label_uninstall, new Runnable() {
                        @Override
                        public void run() {
                            onUninstall(appInfo);
                        }
                    })
                    .addItem(R.drawable.ic_info_outline_black_24dp, R.string.label_show_app_info, new Runnable() {
                        @Override
                        public void run() {
                            onShowAppInfo(appInfo);
                        }
                    })
                    .addSection(R.string.popup_menu_app_data_label)
                    .addItem(R.drawable.ic_export_black_24dp, R.string.app_data_export_label, new Runnable() {
                        @Override
                        public void run() {
                            onExportAppData(appInfo);
                        }
                    })
                    .addItem(R.drawable.ic_import_black_24dp, R.string.app_data_import_label, new Runnable() {
                        @Override
                        public void run() {
                            onImportAppData(appInfo);
                        }
                    })
                    .addItem(R.drawable.ic_settings_applications_black_24dp, R.string.preferences_editor_title, new Runnable() {
                        @Override
                        public void run() {
                            onPreferencesEditor(appInfo);
                        }
                    })
                    .addSection(R.string.popup_menu_apk_file_label)
                    .addItem(R.drawable.ic_save_black_24dp, R.string.label_save, new Runnable() {
                        @Override
                        public void run() {
                            onSave(Collections.singleton(app));
                        }
                    })
                    .addItem(R.drawable.ic_share_black_24dp, R.string.label_share, new Runnable() {
                        @Override
                        public void run() {
                            onShare(Collections.singleton(app));
                        }
                    }).addSection(0)
                    .addItem(R.drawable.ic_bug_report_black_24dp, R.string.issue_report_label, new Runnable() {
                        @Override
                        public void run() {
                            onReportAppIssue(appInfo);
                        }
                    });
            // Only single-pane mode needs this item, because a tap in two-pane mode already shows
            // the settings.
            if (!isTwoPane) {
                builder.addItem(R.drawable.ic_settings_black_24dp, R.string.show_clone_settings_label, new Runnable() {
                    @Override
                    public void run() {
                        // After 100 ms, this calls the base onListItemClick directly, skipping
                        // this class's override, which in single-pane mode would just open this
                        // popup again.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ClonedAppsMasterFragment.super.onListItemClick(anchorView, app);
                            }
                        }, 100);
                    }
                });
            }
            builder.show(anchorView);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Called from the AppDataHelper callbacks when the clone is too old for export or import; it
     * offers to update just that one app.
     */
    final void showUpdateDialog(int titleResId, final ApplicationInfo appInfo) {
        if (!isAdded()) return;
        Context context = getActivity();
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(R.string.update_clone_for_functionality_error_message)
                .setPositiveButton(R.string.label_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked again because the button can be pressed after the fragment has
                        // detached.
                        if (!isAdded()) return;
                        FragmentActivity context = getActivity();
                        List<ApplicationInfo> apps = Collections.singletonList(appInfo);
                        new UpdateHelper(context, apps).showUpdateDialog();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected List<AppEntry> getAllApps() {
        // Builds the full list shown by the adapter: four group lists are filled in one pass over
        // the installed apps, then joined in a fixed order.
        Context context = getContext();
        List<AppEntry> starredClonesApps = new ArrayList<>();
        List<AppEntry> pendingUpdateClonesApps = new ArrayList<>();
        List<AppEntry> recentlyInstalledClonesApps = new ArrayList<>();
        List<AppEntry> allClonedApps = new ArrayList<>();
        List<String> starredPackageNames = getStarredPackageNames(context);
        List<ApplicationInfo> installedApplications = getInstalledApplications();
        if (installedApplications != null) {
            PackageManager pm = context.getPackageManager();
            for (ApplicationInfo app : installedApplications) {
                try {
                    if ("android".equals(app.packageName)) continue;
                    // Only apps that carry the original-package metadata key count as clones, and
                    // any app that sets the hide flag to true is skipped.
                    if (app.metaData == null || !app.metaData.containsKey("id.pelteto.clone.app.originalPackageName") || app.metaData.getBoolean("id.pelteto.clone.app.hideFromClonedApps"))
                        continue;
                    int versionCode = getVersionCode(app);
                    // Each entry, and each wrapper below, overrides createPopupMenu so that every
                    // section opens the same custom popup.
                    AppEntry clonedApp = new AppEntry(app, versionCode, null) {
                        @Override
                        public PopupMenu createPopupMenu(View anchorView, MainActivity activity) {
                            return getPopupMenu(anchorView, activity, this);
                        }
                    };
                    allClonedApps.add(clonedApp);
                    // Pending updates
                    if (clonedApp.hasPendingUpdate(context)) {
                        AppEntry.PendingUpdateApp appEntry = new AppEntry.PendingUpdateApp(clonedApp) {
                            @Override
                            public String getButtonText() {
                                return context.getString(R.string.label_update);
                            }

                            @Override
                            public void onClick(View view1) {
                                // The row button updates the underlying clone, not the wrapper.
                                onUpdate(clonedApp);
                            }
                        };
                        pendingUpdateClonesApps.add(appEntry);
                    }
                    // Starred
                    if (starredPackageNames.contains(app.packageName)) {
                        AppEntry.StarredApp starredApp = new AppEntry.StarredApp(clonedApp) {
                            @Override
                            public PopupMenu createPopupMenu(View anchorView, MainActivity activity) {
                                return getPopupMenu(anchorView, activity, this);
                            }
                        };
                        starredClonesApps.add(starredApp);
                    }
                    // Recently installed apps
                    Long installedTimestamp = getRecentlyInstalledTimestamp(pm, app);
                    if (installedTimestamp != null) {
                        AppEntry.RecentlyInstalledApp recentlyInstalledApp = new AppEntry.RecentlyInstalledApp(clonedApp, installedTimestamp) {
                            @Override
                            public PopupMenu createPopupMenu(View anchorView, MainActivity activity) {
                                return getPopupMenu(anchorView, activity, this);
                            }
                        };
                        recentlyInstalledClonesApps.add(recentlyInstalledApp);
                    }
                } catch (Exception e) {
                    // A failure skips only the rest of this app's steps. Lists it was already
                    // added to keep it; for example, if the timestamp lookup throws, the app stays
                    // in "all apps".
                    Log.w(TAG, e);
                }
            }
            MainActivity activity = (MainActivity) getActivity();
            // The pending-update count is stored as selectedTabIndex and used for the tab title.
            // The badge task goes through runOnUiThread, so it runs on the main thread whichever
            // thread builds this list.
            int index = pendingUpdateClonesApps.size();
            // The badge is refreshed only when the count changes: going from 0 to 3 pending
            // updates triggers it, while another pass with 3 does not.
            if (index != activity.selectedTabIndex) {
                activity.selectedTabIndex = index;
                activity.clonedAppsSuffix = activity.getTabTitle(index);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ClonedAppsBadgeTask(activity, index).run();
                    }
                });
            }
            // Sort
            if (!pendingUpdateClonesApps.isEmpty()) {
                // Sorting happens before the header is inserted, so the header stays at index 0.
                Collections.sort(pendingUpdateClonesApps);
                String title = (String) context.getString(R.string.group_pending_updates_title);
                AppEntry.GroupHeader mapping = new AppEntry.GroupHeader(title) {
                    @Override
                    public String getButtonText() {
                        return context.getString(R.string.label_update_all);
                    }

                    @Override
                    public boolean hasButton() {
                        return true;
                    }

                    @Override
                    public void onClick(View view) {
                        // "Update all" passes true, so starred apps are updated first.
                        onUpdate(pendingUpdateClonesApps, true);
                    }
                };
                pendingUpdateClonesApps.add(0, mapping);
            }
            if (!starredClonesApps.isEmpty()) {
                Collections.sort(starredClonesApps);
                String title = context.getString(R.string.group_starred_apps_title);
                AppEntry.GroupHeader mapping = new AppEntry.GroupHeader(title);
                starredClonesApps.add(0, mapping);
            }
            if (!recentlyInstalledClonesApps.isEmpty()) {
                Collections.sort(recentlyInstalledClonesApps, new Comparator<AppEntry>() {
                    @Override
                    public int compare(AppEntry o1, AppEntry o2) {
                        // The newer install time comes first, so the list runs from newest to
                        // oldest.
                        return (int) (((AppEntry.RecentlyInstalledApp) o2).installTime - ((AppEntry.RecentlyInstalledApp) o1).installTime);
                    }
                });
                // Keep only the five most recently installed apps
                List<AppEntry> list = new ArrayList<>(recentlyInstalledClonesApps.subList(0, Math.min(5, recentlyInstalledClonesApps.size())));
                // The first five are copied out before the clear, because subList is only a view
                // of the list being cleared.
                recentlyInstalledClonesApps.clear();
                recentlyInstalledClonesApps.addAll(list);
                String title = context.getString(R.string.group_recently_installed_apps_title);
                AppEntry.GroupHeader mapping = new AppEntry.GroupHeader(title);
                recentlyInstalledClonesApps.add(0, mapping);
            }
            if (!allClonedApps.isEmpty()) {
                Collections.sort(allClonedApps);
                String title = context.getString(R.string.label_all_apps);
                AppEntry.GroupHeader mapping = new AppEntry.GroupHeader(title);
                allClonedApps.add(0, mapping);
            }
        }
        // Each addAll(0, …) puts its group in front, so the final order is: starred, pending
        // updates, recently installed, then all apps.
        allClonedApps.addAll(0, recentlyInstalledClonesApps);
        allClonedApps.addAll(0, pendingUpdateClonesApps);
        allClonedApps.addAll(0, starredClonesApps);
        return allClonedApps;
    }

    /**
     * Export and import share this request code; onActivityResult tells them apart by the helper's
     * mode.
     */
    private static final int REQUEST_CODE_EXPORT_IMPORT_APP_DATA = 1;

    private static final String FILE_EXTENSION_APP_DATA = "data";

    /**
     * Holds the active export or import helper from the moment the picker opens until its result
     * is handled, and is null otherwise.
     */
    AppDataHelper mAppDataHelper;
}
