/*
 * Lists installed apps under group headers. getAllApps turns each installed ApplicationInfo into
 * one AppEntry in the all-apps group. It wraps that same entry again when the package is starred,
 * recently cloned or recently installed. Groups are sorted, given headers, and joined as starred,
 * recently cloned, recently installed, then all apps. Each row's popup is built on demand through
 * getPopupMenu, whose show opens an ActionMenuBuilder menu with launch, uninstall, app info, save
 * and share. Multi-select action mode adds select all, save and share, and uninstalling passes
 * through a warning dialog first.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.util.ActionMenuBuilder;
import util.ActionModeHelper;
import util.appcompat.DontShowAgainDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OriginalAppsMasterFragment extends BaseAppsFragment {

    private static final String TAG = "OriginalAppsMasterFragment";

    public OriginalAppsMasterFragment() {
        // Action mode over the list: data changes redraw it, header rows report as not selectable,
        // and save and share act on selectedApps.
        mActionModeHelper = new ActionModeHelper() {

            @Override
            public void onDataChanged() {
                notifyDataSetChanged();
            }

            @Override
            public boolean onCreateActionMenu(MenuInflater inflater, Menu menu) {
                inflater.inflate(R.menu.action_menu_apps, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.select_all:
                        selectAll();
                        return true;

                    case R.id.save:
                        onSave(selectedApps);
                        return true;

                    case R.id.share:
                        onShare(selectedApps);
                        return true;
                }
                // Any other menu id returns false, leaving the click unhandled.
                return false;
            }

            @Override
            public boolean isSelectable(Object object) {
                return !(object instanceof AppEntry.GroupHeader);
            }
        };
    }

    @Override
    protected List<AppEntry> getAllApps() {
        Context context = getContext();

        // Four lists are filled in one pass, and the all-apps list ends up holding the other three
        // in front of its own rows.
        final List<AppEntry> starredApplicationInfoHolders = new ArrayList<>();
        final List<AppEntry> recentlyClonedApplicationInfoHolders = new ArrayList<>();
        final List<AppEntry> recentlyInstalledApplicationInfoHolders = new ArrayList<>();
        final List<AppEntry> applicationInfoHolders = new ArrayList<>();

        // Starred and recently cloned names are read once before the loop, then matched per
        // package with contains.
        final List<String> starredPackageNames = getStarredPackageNames(context);
        final List<String> recentlyClonedPackageNames = getRecentlyClonedPackageNames(context);

        List<ApplicationInfo> installedApplications = getInstalledApplications();
        // If the installed list is null, an empty list is returned with no headers.
        if (installedApplications != null) {
            PackageManager pm = context.getPackageManager();
            for (ApplicationInfo applicationInfo : installedApplications) {
                String packageName = applicationInfo.packageName;

                // The "android" framework package is never listed.
                if ("android".equals(packageName))
                    continue;

                try {
                    // Packages whose meta-data carries the originalPackageName key are left out.
                    if (applicationInfo.metaData != null
                            && applicationInfo.metaData.containsKey(
                            "id.pelteto.clone.app.originalPackageName")) {
                        continue;
                    }

                    // Disabled apps appear only while sShowSystemApps is set.
                    if (!sShowSystemApps && !applicationInfo.enabled)
                        continue;
                } catch (Exception e) {
                    Log.w(TAG, e);
                }

                int versionCode = getVersionCode(applicationInfo);

                // Every entry and wrapper overrides createPopupMenu to go through getPopupMenu, so
                // all rows get the same menu whatever group they sit in.
                final AppEntry mainAppEntry = new AppEntry(applicationInfo, versionCode, null) {
                    @Override
                    public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                        return getPopupMenu(anchor, activity, this);
                    }
                };

                // Each app that passes the filters lands here, and the group wrappers below all
                // wrap this same object.
                applicationInfoHolders.add(mainAppEntry);

                if (starredPackageNames.contains(packageName)) {
                    starredApplicationInfoHolders.add(
                            new AppEntry.StarredApp(mainAppEntry) {
                                @Override
                                public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                    return getPopupMenu(anchor, activity, this);
                                }
                            });
                }

                if (recentlyClonedPackageNames.contains(packageName)) {
                    recentlyClonedApplicationInfoHolders.add(
                            new AppEntry.RecentlyClonedApp(mainAppEntry) {
                                @Override
                                public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                    return getPopupMenu(anchor, activity, this);
                                }
                            });
                }

                // A non-null timestamp puts the app in the recently installed group, and the time
                // also sets that group's order.
                Long installTime = getRecentlyInstalledTimestamp(pm, applicationInfo);
                if (installTime != null) {
                    recentlyInstalledApplicationInfoHolders.add(
                            new AppEntry.RecentlyInstalledApp(mainAppEntry, installTime) {
                                @Override
                                public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                    return getPopupMenu(anchor, activity, this);
                                }
                            });
                }
            }

            if (!starredApplicationInfoHolders.isEmpty()) {
                // Sorted by AppEntry's natural order, then the header goes in at index 0 so it
                // stays on top.
                Collections.sort(starredApplicationInfoHolders);
                starredApplicationInfoHolders.add(0, new AppEntry.GroupHeader(
                        context.getString(R.string.group_starred_apps_title)));
            }

            if (!recentlyClonedApplicationInfoHolders.isEmpty()) {
                Collections.sort(recentlyClonedApplicationInfoHolders);
                // Only this header gets its own popup, which holds a single Clear item.
                recentlyClonedApplicationInfoHolders.add(0,
                        new AppEntry.GroupHeader(
                                context.getString(R.string.group_recently_cloned_apps_title)) {
                            @Override
                            public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                PopupMenu popupMenu = new PopupMenu(activity, anchor);

                                // The item is kept so the listener can recognise it by identity.
                                final MenuItem clearItem = popupMenu.getMenu().add(R.string.label_clear);

                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        // Clear empties the recently cloned record in the default
                                        // preferences and rebuilds the list via updateData; every
                                        // click is consumed by returning true.
                                        if (menuItem == clearItem) {
                                            ApkMetadataReader.clearRecentlyClonedApps(
                                                    PreferenceManager.getDefaultSharedPreferences(activity));
                                            updateData();
                                        }
                                        return true;
                                    }
                                });

                                return popupMenu;
                            }
                        });
            }

            if (!recentlyInstalledApplicationInfoHolders.isEmpty()) {
                // Newest first: comparing times 1000 and 2000 gives 2000 - 1000 = 1000, a positive
                // result that puts 1000 after 2000.
                Collections.sort(recentlyInstalledApplicationInfoHolders,
                        new Comparator<AppEntry>() {
                            @Override
                            public int compare(AppEntry lhs, AppEntry rhs) {
                                Long a = ((AppEntry.RecentlyInstalledApp) lhs).installTime;
                                Long b = ((AppEntry.RecentlyInstalledApp) rhs).installTime;
                                return (int) (b - a);
                            }
                        });

                // Keeps at most the five newest, e.g. 8 become 5 and 3 stay 3. The sublist is
                // copied first because it is a view backed by this list, which clear would empty.
                List<AppEntry> temp = new ArrayList<>(recentlyInstalledApplicationInfoHolders.subList(
                        0, Math.min(5, recentlyInstalledApplicationInfoHolders.size())));
                recentlyInstalledApplicationInfoHolders.clear();
                recentlyInstalledApplicationInfoHolders.addAll(temp);

                recentlyInstalledApplicationInfoHolders.add(0, new AppEntry.GroupHeader(
                        context.getString(R.string.group_recently_installed_apps_title)));
            }

            if (!applicationInfoHolders.isEmpty()) {
                // The all-apps group is sorted and given a header like the others.
                Collections.sort(applicationInfoHolders);
                applicationInfoHolders.add(0, new AppEntry.GroupHeader(
                        context.getString(R.string.label_all_apps)));
            }

            // Each insert at index 0 pushes earlier ones down, so this order leaves starred first,
            // then recently cloned, recently installed and all apps. An empty group adds neither
            // rows nor a header.
            applicationInfoHolders.addAll(0, recentlyInstalledApplicationInfoHolders);
            applicationInfoHolders.addAll(0, recentlyClonedApplicationInfoHolders);
            applicationInfoHolders.addAll(0, starredApplicationInfoHolders);
        }

        return applicationInfoHolders;
    }

    @NonNull
    private PopupMenu getPopupMenu(final View anchor, MainActivity activity, final AppEntry holder) {
        // Returns a PopupMenu whose own menu is never filled. Its show is replaced, so a caller's
        // show opens the ActionMenuBuilder menu for this entry instead.
        return new PopupMenu(activity, anchor) {
            @Override
            public void show() {
                showPopupMenu(anchor, holder);
            }
        };
    }

    private void showPopupMenu(View anchor, final AppEntry holder) {
        try {
            Context context = getContext();
            // Loaded once when the menu opens; launch, uninstall and app info all use this
            // instance.
            final ApplicationInfo applicationInfo = holder.loadApplicationInfo(context);
            new ActionMenuBuilder(context)
                    .addHeader(R.string.popup_menu_app_label)
                    .addItem(R.drawable.ic_open_in_new_black_24dp, R.string.label_launch,
                            new Runnable() {
                                @Override
                                public void run() {
                                    onLaunch(applicationInfo);
                                }
                            })
                    .addItem(R.drawable.ic_clear_black_24dp, R.string.label_uninstall,
                            new Runnable() {
                                @Override
                                public void run() {
                                    onUninstall(applicationInfo);
                                }
                            })
                    .addItem(R.drawable.ic_info_outline_black_24dp, R.string.label_show_app_info,
                            new Runnable() {
                                @Override
                                public void run() {
                                    onShowAppInfo(applicationInfo);
                                }
                            })
                    .addHeader(R.string.popup_menu_apk_file_label)
                    .addItem(R.drawable.ic_save_black_24dp, R.string.label_save,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Save and share act on this one entry, passed as a
                                    // single-element set.
                                    onSave(Collections.singleton(holder));
                                }
                            })
                    .addItem(R.drawable.ic_share_black_24dp, R.string.label_share,
                            new Runnable() {
                                @Override
                                public void run() {
                                    onShare(Collections.singleton(holder));
                                }
                            })
                    .show(anchor);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected boolean allowSave() {
        return true;
    }

    @Override
    protected boolean allowShare() {
        return true;
    }

    @Override
    protected void onUninstall(final ApplicationInfo applicationInfo) {
        // Skipped once detached, since the dialog needs the fragment's context and strings.
        if (!isAdded())
            return;

        Context context = getContext();

        // The dialog's don't-show-again choice is stored under
        // "dialog_uninstall_original_app_warning"; cancel does nothing.
        new DontShowAgainDialog(context, "dialog_uninstall_original_app_warning", R.string.label_dont_show_again)
                .setTitle(R.string.label_uninstall)
                .setMessage(getString(R.string.uninstall_original_app_warning_message)
                        + " " + getString(R.string.message_are_you_sure))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A qualified super call is needed here, because a plain super inside the
                        // listener would mean the listener's own superclass, not the fragment's.
                        OriginalAppsMasterFragment.super.onUninstall(applicationInfo);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public int getEmptyViewResId() {
        return R.layout.empty_view_original_apps;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the superclass setup, the host, cast to MainActivity, updates its tabs and menus.
        super.onCreate(savedInstanceState);

        ((MainActivity) getActivity()).updateTabsAndMenus();
    }
}
