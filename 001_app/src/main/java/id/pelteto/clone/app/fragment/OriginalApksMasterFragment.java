/*
 * Lists the APK files kept in the app's original-APK directory and lets the user add, save, share
 * and delete them. updateData clears a shared cache, then a worker thread lists the directory and
 * turns each readable archive into an AppEntry through getApplicationInfoHolders. It then builds
 * starred, recently cloned, recently added and all-apps groups, each under a GroupHeader, and
 * posts the merged list to the adapter on the handler. New APKs come from file, directory,
 * installed-app, URL and in-app browser sources, and all of them end in addOriginalApks, which
 * imports URIs one at a time and refreshes once the last import finishes. The two static fields
 * are a cache shared by every instance and guarded by the class lock.
 */
package id.pelteto.clone.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.github.clans.fab.FloatingActionMenu;

import id.pelteto.clone.app.ApkWebBrowserActivity;
import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.util.ActionMenuBuilder;
import id.pelteto.clone.app.util.AddOriginalApkTask;
import id.pelteto.clone.app.util.FilePicker;
import id.pelteto.clone.app.util.ToastUtils2;

import util.ActionModeHelper;
import util.PackageUtils;
import util.appcompat.InputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class OriginalApksMasterFragment extends SaveShareFragment {
    private static final String TAG = "OriginalApksMasterFragment";

    /**
     * Request codes handed to the pickers and the browser activity; onActivityResult dispatches on
     * them, and any other code falls through to the superclass.
     */
    private static final int REQUEST_CODE_ADD_FROM_FILE = 1;
    private static final int REQUEST_CODE_ADD_FROM_DIRECTORY = 2;
    private static final int REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER = 3;

    /**
     * Cache pair: these entries were built from sCachedApkFiles and are reused only when a new
     * listing equals that collection. Both are read and written under the class lock.
     */
    private static List<AppEntry> sCachedApplicationInfoHolders;
    private static Collection<File> sCachedApkFiles;

    /**
     * Imports the URIs in sequence, not in parallel. It removes the head of the caller's list,
     * which mutates that list, starts an AddOriginalApkTask for it, and recurses on the rest when
     * the task finishes. An empty list returns at once with no refresh. The recursion passes edit
     * as false, so with [a, b] and edit true, a is imported, b follows with edit false, and no
     * editor opens; only a single URI with edit true opens one.
     */
    final void addOriginalApks(final MainActivity activity, final ArrayList<Uri> uris, final boolean edit) {
        if (uris.isEmpty()) {
            return;
        }
        Uri uri = uris.remove(0);

        Log.i(TAG, "addOriginalApks; uri: " + uri);

        new AddOriginalApkTask(activity) {
            // Holds the label the task reports through setLabel so the completion callback can
            // open the editor for the app just imported; it stays null if no label is reported,
            // and then no editor opens.
            String label;

            @Override
            public void setLabel(String label) {
                super.setLabel(label);

                this.label = label;
            }

            @Override
            public void onLoadFinished() {
                // The same list object is shared across the whole recursion, so empty here means
                // every URI has been taken.
                if (uris.isEmpty()) {
                    updateData(new Runnable() {
                        @Override
                        public void run() {
                            // This runs from the refresh's handler post after the adapter has been
                            // refilled, so the imported app is already listed.
                            if (edit && label != null) {
                                onEditApp(label);
                            }
                        }
                    });
                } else {
                    addOriginalApks(activity, uris, false);
                }
            }
        }.start(uri);
    }

    /**
     * Wraps the URI in a mutable ArrayList because addOriginalApks removes from the list; a bare
     * singletonList would throw UnsupportedOperationException on remove.
     */
    public void addOriginalApk(final MainActivity activity, final Uri uri) {
        addOriginalApks(activity, new ArrayList<>(Collections.singletonList(uri)), true);
    }

    /**
     * Nulls only the file collection. Any listing compared with null is unequal, so the next
     * getApplicationInfoHolders call rebuilds the entries. It holds the same class lock as that
     * method.
     */
    public static synchronized void clearCache() {
        sCachedApkFiles = null;
    }

    /**
     * Deletes each entry's APK on disk and then its metadata file, clears the detail selection if
     * it showed that app, and refreshes once at the end. Files that no longer exist are skipped
     * silently. A failed delete shows a toast for that file and leaves its metadata in place.
     */
    private void delete(Collection<AppEntry> appEntries) {
        if (!isAdded()) {
            return;
        }

        for (AppEntry appEntry : appEntries) {
            ApplicationInfo applicationInfo = appEntry.getApplicationInfo(getContext());
            // publicSourceDir was pointed at the APK file when the entry was built in
            // getApplicationInfoHolders.
            String apkPath = applicationInfo.publicSourceDir;
            File apkFile = new File(apkPath);

            if (!apkFile.exists()) {
                continue;
            }

            boolean deleted = apkFile.delete();

            if (deleted) {
                // Try to delete metadata.
                FileUtils.deleteQuietly(ApkMetadataReader.getMetadataFile(apkFile));

                // The selection is cleared only when the selected item equals this entry's
                // ApplicationInfo.
                if (applicationInfo.equals(mMasterDetailFragment.getSelectedItem())) {
                    mMasterDetailFragment.clearSelection();
                }
            } else {
                ToastUtils2.showToast(getActivity(), R.string.delete_file_error_message, true);
            }
        }

        // Runs even when nothing was deleted; updateData also ends any action mode and drops the
        // cache.
        updateData();
    }

    @NonNull
    private List<AppEntry> getApplicationInfoHolders(Collection<File> apkFiles) {
        synchronized (OriginalApksMasterFragment.class) {
            if (apkFiles.equals(sCachedApkFiles)) {
                return sCachedApplicationInfoHolders;
            }

            Context context = getActivity();
            PackageManager packageManager = context.getPackageManager();

            List<AppEntry> applicationInfoHolders = new ArrayList<>();

            for (File apkFile : apkFiles) {
                String apkPath = apkFile.getPath();

                // Flags of 0 ask only for basic package data; a null result means the package
                // manager could not parse the file.
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);

                if (packageInfo == null) {
                    Log.w(TAG, "Cannot read archive info: " + apkPath);
                    continue;
                }

                ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                // The metadata label overwrites ApplicationInfo.name. Any exception from reading
                // it, including a failed cast, is logged, and the name keeps the value from the
                // archive.
                try {
                    // Try to use the label stored in the metadata file.
                    applicationInfo.name = (String) ApkMetadataReader.readMetadata(
                            ApkMetadataReader.getMetadataFile(apkFile)).get("applicationLabel");
                } catch (Exception e) {
                    Log.w(TAG, e);
                }

                // Both source paths are pointed at the APK file. delete and the recently-added
                // check later read publicSourceDir, and the path identifies the file in the list.
                applicationInfo.sourceDir = apkPath;
                applicationInfo.publicSourceDir = apkPath;

                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;

                // The anonymous subclass routes its popup through getPopupMenu, so the entry shows
                // this fragment's action menu.
                AppEntry appEntry = new AppEntry(applicationInfo, versionCode, versionName) {
                    @Override
                    public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                        return getPopupMenu(anchor, activity, this);
                    }
                };
                // mIconSize is inherited from the superclass.
                appEntry.icon = PackageUtils.loadApkIcon(context, apkFile, mIconSize);

                applicationInfoHolders.add(appEntry);
            }

            // Stores the exact collection instance passed in; the next listing is compared with it
            // using equals.
            sCachedApkFiles = apkFiles;
            sCachedApplicationInfoHolders = applicationInfoHolders;

            return applicationInfoHolders;
        }
    }

    @NonNull
    private PopupMenu getPopupMenu(final View anchor, final MainActivity activity, final AppEntry appEntry) {
        return new PopupMenu(activity, anchor) {
            @Override
            public void show() {
                showPopupMenu(anchor, appEntry);
            }
        };
    }

    private void onAddFromDirectory() {
        // Each add action returns early when the fragment is detached, because the picker and
        // dialog calls need its activity and context.
        if (!isAdded()) {
            return;
        }

        // The chosen directory comes back in onActivityResult under
        // REQUEST_CODE_ADD_FROM_DIRECTORY.
        FilePicker.pickDirectory(this, REQUEST_CODE_ADD_FROM_DIRECTORY, R.string.original_apks_add_from_directory, false);
    }

    private void onAddFromFile() {
        if (!isAdded()) {
            return;
        }

        // Only files with the apk extension are offered; the result comes back under
        // REQUEST_CODE_ADD_FROM_FILE.
        FilePicker.pickFile(this, REQUEST_CODE_ADD_FROM_FILE, R.string.original_apks_add_from_file, new String[]{"apk"});
    }

    /**
     * Shows a list of installed apps from the original apps tab, minus clones. Picking a
     * non-bundle app imports its installed APK through addOriginalApk; picking an app bundle only
     * shows an explanatory dialog.
     */
    private void onAddFromInstalledApp() {
        if (!isAdded()) {
            return;
        }

        // Both casts assume the host is MainActivity and that its originalAppsTab fragment is an
        // OriginalAppsMasterFragment.
        final OriginalAppsMasterFragment originalAppsFragment =
                (OriginalAppsMasterFragment) ((MainActivity) getActivity()).originalAppsTab.fragment;

        List<ApplicationInfo> installedApplicationInfoList = originalAppsFragment.getInstalledApplications();

        // We don't want to add cloned apps.
        for (Iterator<ApplicationInfo> iterator = installedApplicationInfoList.iterator();
             iterator.hasNext(); ) {

            ApplicationInfo installedApplicationInfo = iterator.next();

            try {
                if (installedApplicationInfo.metaData != null) {
                    // An app counts as a clone when its meta-data holds the original-package-name
                    // key; apps with no meta-data are kept. Removing through the iterator lets the
                    // list be edited while it is being walked.
                    boolean isCloned = installedApplicationInfo.metaData.containsKey("id.pelteto.clone.app.originalPackageName");

                    if (isCloned) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                // An exception for one app is logged and that app stays in the list.
                Log.w(TAG, e);
            }
        }

        final Context context = getContext();

        PackageUtils.AppPicker appPicker = PackageUtils.createAppPicker(context, installedApplicationInfoList, new PackageUtils.AppSelectListener() {
            @Override
            public void onAppSelected(String packageName) {
                // The fragment may have detached while the picker was open.
                if (!isAdded()) {
                    return;
                }

                // Reloads the ApplicationInfo by package name; if it comes back null, nothing
                // happens.
                ApplicationInfo applicationInfo = PackageUtils.getApplicationInfo(context, packageName);

                if (applicationInfo != null) {
                    if (!PackageUtils.isAppBundle(applicationInfo)) {
                        // The app's publicSourceDir file is imported through addOriginalApk, which
                        // opens the editor after the refresh.
                        String apkPath = applicationInfo.publicSourceDir;
                        Uri uri = Uri.fromFile(new File(apkPath));

                        MainActivity activity = (MainActivity) getActivity();

                        addOriginalApk(activity, uri);
                    } else {
                        // App bundle.
                        new android.support.v7.app.AlertDialog.Builder(context)
                                .setTitle(PackageUtils.getApplicationLabel(context, packageName))
                                .setMessage(R.string.app_bundle_message4)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                }
            }
        }, new PackageUtils.IconProvider() {
            @Override
            public Drawable getIcon(String packageName) {
                // Icons are supplied by the original apps fragment rather than loaded here.
                return originalAppsFragment.getApplicationIcon(packageName);
            }
        });

        AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(R.string.label_select_app)
                .setItems(appPicker.items, appPicker.onClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The picker's show listener is attached before show() so that it fires on the first
        // display.
        dialog.setOnShowListener(appPicker.onShowListener);

        // Back presses and outside taps do not dismiss the dialog; only the cancel button or
        // picking an item closes it.
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Asks for a URL in a text dialog, rewrites one share-link form into a direct-download form,
     * and hands the parsed URI to addOriginalApk after a delay.
     */
    private void onAddFromUrl() {
        if (!isAdded()) {
            return;
        }

        final Activity activity = getActivity();

        final InputDialog inputDialog = new InputDialog(activity) {
            @Override
            public EditText createEditText() {
                EditText editText = (EditText) super.createEditText();

                // The URI variation changes only the keyboard layout; it does not validate the
                // text.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

                return editText;
            }
        };
        inputDialog.setTitle(R.string.original_apks_add_from_url)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            String urlString = inputDialog.getInputText().toString();

                            // Special handling for Google Drive.
                            urlString = urlString.replaceFirst(".*://drive.google.com/file/d/(.*)/view.*",
                                    "https://drive.google.com/uc?authuser=0&id=$1&export=download");

                            // Uri.parse accepts any string without validating it.
                            final Uri uri = Uri.parse(urlString);

                            // The import starts 250 ms later on the fragment's handler, after this
                            // click callback has returned.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addOriginalApk((MainActivity) activity, uri);
                                }
                            }, 250);
                        } catch (Exception e) {
                            Log.w(TAG, e);

                            ToastUtils2.showToast(activity, R.string.copy_original_apk_file_not_found_error_message);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Removes duplicates from the entries in place before counting them, so the singular or plural
     * title and message reflect distinct entries. Files are deleted only when the positive button
     * is pressed.
     */
    private void onDelete(final Collection<AppEntry> appEntries) {
        if (!isAdded()) {
            return;
        }

        MyMasterFragment.removeDuplicates(appEntries);

        FragmentActivity activity = getActivity();

        new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(appEntries.size() == 1 ? R.string.delete_file_confirmation_title :
                        R.string.delete_files_confirmation_title)
                .setMessage(appEntries.size() == 1 ? R.string.delete_file_confirmation_message :
                        R.string.delete_files_confirmation_message)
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
     * Builds a three-item action menu for one entry and shows it at the anchor. The result of the
     * getApplicationInfo call is discarded; any exception from that call or from building the menu
     * is logged, and no menu appears.
     */
    private void showPopupMenu(View anchor, final AppEntry appEntry) {
        try {
            Context context = getContext();

            appEntry.getApplicationInfo(context);

            new ActionMenuBuilder(context)
                    .setTitle(R.string.popup_menu_apk_file_label)
                    .addItem(R.drawable.ic_save_black_24dp, R.string.label_save, new Runnable() {
                        @Override
                        public void run() {
                            // Each action receives a one-element set, so the same bulk handlers
                            // serve single entries and multi-selection.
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
                    })
                    .show(anchor);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public int getEmptyViewResId() {
        return R.layout.empty_view_original_apks;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            final MainActivity activity = (MainActivity) getActivity();

            if (requestCode == REQUEST_CODE_ADD_FROM_FILE) {
                File file = FilePicker.getPickedFile(data);

                // The picker may return a File or only a URI in the intent data; the File is used
                // when present.
                final Uri uri = file != null ? Uri.fromFile(file) : data.getData();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addOriginalApk(activity, uri);
                    }
                }, 250);

                return;

            } else if (requestCode == REQUEST_CODE_ADD_FROM_DIRECTORY) {
                File dir = FilePicker.getPickedFile(data);

                // When no directory comes back, nothing happens and no message is shown.
                if (dir != null) {
                    // Lists only the top level of the directory for files with the apk extension.
                    // All of them go into one import chain with edit true, so the editor opens
                    // only when exactly one APK was found.
                    Collection<File> files = FileUtils.listFiles(dir, new String[]{"apk"}, false);

                    if (!files.isEmpty()) {
                        final ArrayList<Uri> uris = new ArrayList<>();

                        for (File file : files) {
                            uris.add(Uri.fromFile(file));
                        }

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addOriginalApks(activity, uris, true);
                            }
                        }, 250);
                    } else {
                        ToastUtils2.showToast(getActivity(), R.string.original_apks_no_apks_found_error_message, true);
                    }
                }

                return;

            } else if (requestCode == REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER) {
                // The browser activity's result URI is read from the intent data and imported like
                // a picked file.
                final Uri uri = data.getData();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addOriginalApk(activity, uri);
                    }
                }, 250);

                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the in-app browser with this source's mode extra and an optional search query, which
     * is null when called from the floating menu. The three browser launchers differ only in that
     * mode extra and share one request code, so their results are handled alike.
     */
    public void onAddFromApkMirror(String searchQuery) {
        if (!isAdded()) {
            return;
        }

        Context context = getContext();

        Intent intent = new Intent(context, ApkWebBrowserActivity.class);
        intent.putExtra("mode", "apkmirror");
        intent.putExtra("search_query", searchQuery);

        startActivityForResult(intent, REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER);
    }

    public void onAddFromApkPure(String searchQuery) {
        if (!isAdded()) {
            return;
        }

        Context context = getContext();

        Intent intent = new Intent(context, ApkWebBrowserActivity.class);
        intent.putExtra("mode", "apkpure");
        intent.putExtra("search_query", searchQuery);

        startActivityForResult(intent, REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER);
    }

    public void onAddFromWeb(String searchQuery) {
        if (!isAdded()) {
            return;
        }

        Context context = getContext();

        Intent intent = new Intent(context, ApkWebBrowserActivity.class);
        intent.putExtra("mode", "web");
        intent.putExtra("search_query", searchQuery);

        startActivityForResult(intent, REQUEST_CODE_ADD_FROM_APK_WEB_BROWSER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_original_apks_master, container, false);

        final FloatingActionMenu floatingMenu = (FloatingActionMenu) rootView.findViewById(R.id.floating_menu);
        // Tapping outside the open floating menu closes it.
        floatingMenu.setClosedOnTouchOutside(true);

        rootView.findViewById(R.id.add_from_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);

                onAddFromFile();
            }
        });

        rootView.findViewById(R.id.add_from_directory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);

                onAddFromDirectory();
            }
        });

        rootView.findViewById(R.id.add_from_installed_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);

                onAddFromInstalledApp();
            }
        });

        rootView.findViewById(R.id.add_from_apkmirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);

                onAddFromApkMirror(null);
            }
        });

        rootView.findViewById(R.id.add_from_apkpure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);

                onAddFromApkPure(null);
            }
        });

        rootView.findViewById(R.id.add_from_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);

                onAddFromWeb(null);
            }
        });

        rootView.findViewById(R.id.add_from_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);

                onAddFromUrl();
            }
        });

        ViewGroup container0 = (ViewGroup) rootView.findViewById(R.id.list_container);

        // The superclass view is created with the same inflater and container and then added under
        // list_container, so the fragment returns its own root layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        container0.addView(view);

        return rootView;
    }

    @Override
    public void updateData() {
        super.updateData();

        updateData(null);
    }

    /**
     * Ends any action mode and drops the cache. If the adapter exists, it saves the scroll
     * position, empties the adapter, sets mUpdating and reloads on a new thread. With no adapter
     * it returns after dropping the cache, and onComplete never runs. mUpdating is reset on the
     * handler after the post, or on the worker if loading throws.
     */
    public void updateData(final Runnable onComplete) {
        if (mActionModeHelper != null) {
            mActionModeHelper.finish();
        }

        clearCache();

        if (mAdapter == null) {
            return;
        }

        // Remember current scroll position.
        rememberScrollPosition();

        mUpdating = true;

        // The adapter is emptied only after the scroll position has been saved; the worker refills
        // it later.
        mAdapter.clear();

        // Directory listing and archive parsing run off the UI thread; only the adapter update is
        // posted to the handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    final Context context = getContext();

                    // Starred packages group.
                    final List<AppEntry> starredAppEntries = new ArrayList<>();

                    // Recently cloned packages group.
                    final List<AppEntry> recentlyClonedAppEntries = new ArrayList<>();

                    // Recently added packages group.
                    final List<AppEntry> recentlyAddedAppEntries = new ArrayList<>();

                    // All packages group.
                    final List<AppEntry> installedAppEntries = new ArrayList<>();

                    List<String> starredPackageNames = getStarredPackageNames(context);
                    List<String> recentlyClonedPackageNames = getRecentlyClonedPackageNames(context);

                    // Lists the original APKs directory non-recursively, keeping apk files only;
                    // this collection also serves as the cache key.
                    Collection<File> apkFiles = FileUtils.listFiles(ApkMetadataReader.getOriginalApksDirectory(context),
                            new String[]{"apk"}, false);

                    // Every entry goes into the all-apps group. Starred and recently cloned groups
                    // get wrapper copies when the package name appears in the saved lists, so one
                    // APK can appear in several groups, and two APKs with the same package name
                    // both match.
                    for (AppEntry appEntry : getApplicationInfoHolders(apkFiles)) {
                        installedAppEntries.add(appEntry);

                        String packageName = appEntry.packageName;

                        if (starredPackageNames.contains(packageName)) {
                            // Each wrapper routes its popup through getPopupMenu, passing the
                            // wrapper itself as the entry.
                            starredAppEntries.add(new AppEntry.StarredApp(appEntry) {
                                @Override
                                public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                    return getPopupMenu(anchor, activity, this);
                                }
                            });
                        }

                        if (recentlyClonedPackageNames.contains(packageName)) {
                            recentlyClonedAppEntries.add(new AppEntry.RecentlyClonedApp(appEntry) {
                                @Override
                                public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                    return getPopupMenu(anchor, activity, this);
                                }
                            });
                        }

                        try {
                            String apkFilePath = appEntry.getApplicationInfo((Context) null).publicSourceDir;
                            long lastModified = new File(apkFilePath).lastModified();

                            // Recently added means modified within 2 * 24 * 60 * 60 * 1000 =
                            // 172,800,000 ms, which is two days. A missing file has a lastModified
                            // of 0, so it falls outside the window.
                            if ((System.currentTimeMillis() - lastModified) < (2 * 24 * 60 * 60 * 1000L)) {
                                recentlyAddedAppEntries.add(new AppEntry.RecentlyAddedApp(appEntry, lastModified) {
                                    @Override
                                    public PopupMenu createPopupMenu(View anchor, MainActivity activity) {
                                        return getPopupMenu(anchor, activity, this);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                    }

                    // Each non-empty group is sorted by AppEntry's natural order and gets a
                    // GroupHeader at index 0. An empty group gets no header, so it does not appear
                    // at all.
                    if (!starredAppEntries.isEmpty()) {
                        Collections.sort(starredAppEntries);

                        String starred = context.getString(R.string.group_starred_apps_title);
                        starredAppEntries.add(0, new AppEntry.GroupHeader(starred));
                    }

                    if (!recentlyClonedAppEntries.isEmpty()) {
                        Collections.sort(recentlyClonedAppEntries);

                        String recentlyCloned = context.getString(R.string.group_recently_cloned_apps_title);

                        // This header's popup has a single clear item. It wipes the saved recently
                        // cloned package names from the default shared preferences and then
                        // refreshes.
                        recentlyClonedAppEntries.add(0, new AppEntry.GroupHeader(recentlyCloned) {
                            @Override
                            public PopupMenu createPopupMenu(View anchor, final MainActivity activity) {
                                PopupMenu popupMenu = new PopupMenu(activity, anchor);

                                final MenuItem item = popupMenu.getMenu().add(R.string.label_clear);

                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        if (menuItem == item) {
                                            ApkMetadataReader.clearRecentlyClonedPackageNames(PreferenceManager.getDefaultSharedPreferences(activity));

                                            updateData();
                                        }
                                        return true;
                                    }
                                });
                                return popupMenu;
                            }
                        });
                    }

                    if (!recentlyAddedAppEntries.isEmpty()) {
                        // Sorts newest first by lastModified.
                        Collections.sort(recentlyAddedAppEntries, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                AppEntry appEntry1 = (AppEntry) o1;
                                AppEntry appEntry2 = (AppEntry) o2;

                                long modified1 = ((AppEntry.RecentlyAddedApp) appEntry1).lastModified;
                                long modified2 = ((AppEntry.RecentlyAddedApp) appEntry2).lastModified;

                                return (int) (modified2 - modified1);
                            }
                        });

                        // Keeps at most five entries; eight recent files leave the five newest.
                        // The subList view is copied before clear(), because it is a view of the
                        // list being cleared.
                        int toIndex = Math.min(5, recentlyAddedAppEntries.size());

                        List<AppEntry> recentlyAdded = recentlyAddedAppEntries.subList(0, toIndex);
                        recentlyAdded = new ArrayList<>(recentlyAdded);

                        recentlyAddedAppEntries.clear();
                        recentlyAddedAppEntries.addAll(recentlyAdded);

                        String recentlyClonedApps = context.getString(R.string.group_recently_added_apps_title);
                        recentlyAddedAppEntries.add(0, new AppEntry.GroupHeader(recentlyClonedApps));
                    }

                    if (!installedAppEntries.isEmpty()) {
                        Collections.sort(installedAppEntries);

                        String installedApps = context.getString(R.string.label_all_apps);
                        installedAppEntries.add(0, new AppEntry.GroupHeader(installedApps));
                    }

                    // Each group is prepended in turn, so the final order is starred, recently
                    // cloned, recently added, all apps.
                    installedAppEntries.addAll(0, recentlyAddedAppEntries);

                    installedAppEntries.addAll(0, recentlyClonedAppEntries);

                    installedAppEntries.addAll(0, starredAppEntries);

                    // The adapter is touched only on the handler thread and only while the
                    // fragment is attached. Exceptions there are swallowed, and mUpdating is reset
                    // either way.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded()) {
                                    mAdapter.clear();
                                    mAdapter.addAll(installedAppEntries);

                                    // Scroll is restored and the first item preselected after the
                                    // new items are added, and only then does onComplete run, such
                                    // as opening the editor from addOriginalApks.
                                    recallScrollPosition();

                                    preselectFirstItem();

                                    if (onComplete != null) {
                                        onComplete.run();
                                    }
                                }
                            } catch (Exception e) {
                                // Ignore.
                            }

                            mUpdating = false;
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, e);

                    // When the worker fails, nothing is posted and the adapter stays empty from
                    // the earlier clear.
                    mUpdating = false;
                }
            }
        };
        thread.start();
    }

    /**
     * Installs the multi-select action mode. Selection changes refresh the list, the action menu
     * applies delete, save or share to the selected items or selects all, and group headers cannot
     * be selected.
     */
    public OriginalApksMasterFragment() {
        mActionModeHelper = new ActionModeHelper() {
            @Override
            public void onSelectionChanged() {
                notifyDataSetChanged();
            }

            @Override
            public boolean onCreateActionMenu(MenuInflater menuInflater, Menu menu) {
                menuInflater.inflate(R.menu.action_menu_apks, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.delete:
                        OriginalApksMasterFragment.this.onDelete(selectedItems);
                        return true;
                    case R.id.save:
                        OriginalApksMasterFragment.this.onSave(selectedItems);
                        return true;
                    case R.id.share:
                        OriginalApksMasterFragment.this.onShare(selectedItems);
                        return true;
                    case R.id.select_all:
                        selectAll();
                        return true;
                }
                // Other item ids return false, meaning the click was not handled here.
                return false;
            }

            @Override
            public boolean isSelectable(Object item) {
                // We don't want headers to be checked.
                return !(item instanceof AppEntry.GroupHeader);
            }
        };
    }
}
