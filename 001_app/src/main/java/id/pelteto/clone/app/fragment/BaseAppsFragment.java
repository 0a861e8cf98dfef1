/*
 * Shared base for the app-list master fragments: it loads entries on a worker thread through the
 * subclass's getAllApps and posts them back to the adapter, and it runs per-app actions (share,
 * save APK, show system details, launch, uninstall, report issue). Share and save first require
 * the full-version purchase. Saving takes two steps: onSave stores the chosen entries and opens a
 * file picker, and the picker result comes back through onActivityResult to save, which copies the
 * APKs in the background. The show-system-apps flag is static, so every instance and both tabs
 * share it.
 */
package id.pelteto.clone.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.AppIssues;
import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.FullVersionUnlock;
import id.pelteto.clone.app.util.FilePicker;
import id.pelteto.clone.app.util.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import util.InstalledAppsCache;
import util.PackageUtils;
import util.ToastUtils;

public abstract class BaseAppsFragment extends MyMasterFragment {
    /**
     * Static so the original and cloned app tabs read the same setting; toggled from the options
     * menu and passed to the installed-apps cache.
     */
    protected static boolean sShowSystemApps;
    /**
     * Matched in onActivityResult to route a file-picker result to save.
     */
    private static final int REQUEST_CODE_SAVE_FILE = 0;
    /**
     * Reflective handle on ApplicationInfo's versionCode field, looked up on first use and then
     * reused by all instances.
     */
    private static Field sApplicationInfoVersionCodeField;
    /**
     * Set by onSave and read later by save on a worker thread, so save depends on onSave having
     * run first in the same instance.
     */
    private Collection<AppEntry> mSaveApplicationInfoHolders;

    /**
     * Returns false when there is no activity; without the full-version unlock it also shows the
     * premium prompt and returns false.
     */
    protected boolean allowShare() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return false;
        }
        if (!PurchaseManager.getInstance(activity).isPurchased(FullVersionUnlock.class, false)) {
            activity.showPremiumPrompt(false);
            return false;
        }
        return true;
    }

    /**
     * Same purchase gate as allowShare, applied to the save action.
     */
    protected boolean allowSave() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return false;
        }
        if (!PurchaseManager.getInstance(activity).isPurchased(FullVersionUnlock.class, false)) {
            activity.showPremiumPrompt(false);
            return false;
        }
        return true;
    }

    /**
     * Returns the package's lastUpdateTime only when it lies within two days of now, otherwise
     * null; an update 36 hours ago is returned, one 3 days ago gives null. Package names
     * containing the fixed substring below, and any lookup failure such as a package that is no
     * longer installed, also give null.
     */
    protected static Long getRecentlyInstalledTimestamp(PackageManager pm, ApplicationInfo ai) {
        if (ai.packageName.contains("com.applisto")) {
            return null;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ai.packageName, 0);
            // only updates within the last two days count as recent
            if (System.currentTimeMillis() - packageInfo.lastUpdateTime < DateUtils.DAY_IN_MILLIS * 2) {
                return packageInfo.lastUpdateTime;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static boolean getShowSystemApps() {
        return sShowSystemApps;
    }

    /**
     * Reads from the shared cache using the current system-app flag and this fragment's icon size.
     */
    public List<ApplicationInfo> getInstalledApplications() {
        InstalledAppsCache appsCache = InstalledAppsCache.getInstance(getContext());
        return appsCache.getApplications(sShowSystemApps, mIconSize);
    }

    /**
     * Tries three sources in order: an int stored under a metadata key, where -1 means absent;
     * then ApplicationInfo's versionCode field read by reflection; and, if any step throws, the
     * value ApkMetadataReader reads for the package. Metadata holding 42 returns 42 without
     * touching reflection.
     */
    protected int getVersionCode(ApplicationInfo applicationInfo) {
        try {
            if (applicationInfo.metaData != null) {
                int versionCode = applicationInfo.metaData.getInt("id.pelteto.clone.app.versionCode", -1);
                if (versionCode != -1) {
                    return versionCode;
                }
            }
            // The field lookup and setAccessible run once, and later calls reuse the static
            // handle.
            if (sApplicationInfoVersionCodeField == null) {
                sApplicationInfoVersionCodeField = ApplicationInfo.class.getDeclaredField("versionCode");
                sApplicationInfoVersionCodeField.setAccessible(true);
            }
            return (int) sApplicationInfoVersionCodeField.get(applicationInfo);
        } catch (Exception e) {
            // fallback
            return ApkMetadataReader.readVersionCode(getContext(), applicationInfo.packageName);
        }
    }

    /**
     * Does nothing when detached; a failure while reporting is logged and shown as a toast instead
     * of propagating.
     */
    protected void onReportAppIssue(ApplicationInfo applicationInfo) {
        if (!isAdded()) {
            return;
        }
        try {
            FragmentActivity activity = getActivity();
            AppIssues appIssues = AppIssues.getInstance(activity);
            appIssues.onReportIssue(activity, applicationInfo);
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showToast(R.string.issue_report_error_message);
        }
    }

    protected void onShare(Collection<AppEntry> appHolders) {
        if (!isAdded()) {
            return;
        }
        if (!allowShare()) {
            return;
        }
        try {
            removeDuplicates(appHolders);
            // Exactly one entry sends ACTION_SEND with a single stream; any other count, an empty
            // collection included, takes the multiple branch with a list of URIs.
            if (appHolders.size() == 1) {
                PackageItemInfo packageItemInfo = appHolders.iterator().next().getInfo(getContext());
                String packageLabel = packageItemInfo.name;
                Uri appFileUri = Uri.parse("content://" + getActivity().getPackageName() + ".provider.AppProvider/"
                        + packageItemInfo.packageName);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("application/vnd.android.package-archive");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, packageLabel);
                sendIntent.putExtra(Intent.EXTRA_STREAM, appFileUri);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.label_share)));
            } else {
                ArrayList<Uri> appFileUris = new ArrayList<>();
                for (AppEntry appHolder : appHolders) {
                    PackageItemInfo packageItemInfo = appHolder.getInfo(getContext());
                    Uri appFileUri = Uri.parse("content://" + getActivity().getPackageName()
                            + ".provider.AppProvider/" + packageItemInfo.packageName);
                    appFileUris.add(appFileUri);
                }

                Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.setType("application/vnd.android.package-archive");
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, appFileUris);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.label_share)));
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showToast(R.string.failed_to_share_file_message, e);
        }
    }

    protected void onSave(Collection<AppEntry> appHolders) {
        if (!isAdded()) {
            return;
        }
        if (!allowSave()) {
            return;
        }
        try {
            removeDuplicates(appHolders);
            // Kept in a field because the picker answers asynchronously, and save reads it once
            // the result arrives.
            mSaveApplicationInfoHolders = appHolders;

            // One APK gets a save dialog prefilled with the entry's file name and the apk
            // extension; several use the picker without a name, and save then treats its result as
            // a directory.
            if (mSaveApplicationInfoHolders.size() == 1) {
                AppEntry appHolder = mSaveApplicationInfoHolders.iterator().next();
                String fileName = appHolder.getFileName(getContext());
                FilePicker.startSaveFile(this, REQUEST_CODE_SAVE_FILE, R.string.label_save,
                        fileName, "apk", new String[]{"apk"});
            } else {
                FilePicker.startSaveFile(this, REQUEST_CODE_SAVE_FILE, R.string.label_save);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showToast(R.string.failed_to_save_file_message, e);
        }
    }

    /**
     * Called from onActivityResult after a confirmed pick. It shows a progress message, then
     * copies each APK from its publicSourceDir on a new thread so the file I/O stays off the main
     * thread.
     */
    protected void save(final Intent data) {
        if (!isAdded()) {
            return;
        }
        int messageId = mSaveApplicationInfoHolders.size() == 1 ? R.string.file_saving_message : R.string.files_saving_message;
        ToastUtils2.showProgress(getActivity(), messageId, R.string.empty, null, true);
        new Thread() {
            @Override
            public void run() {
                try {
                    Context context = getContext();
                    // One entry streams into the output the picker returned; several entries each
                    // become a file named by getFileName inside the picked directory.
                    if (mSaveApplicationInfoHolders.size() == 1) {
                        AppEntry appHolder = mSaveApplicationInfoHolders.iterator().next();
                        ApplicationInfo applicationInfo = appHolder.getInfo(context);

                        OutputStream out = FilePicker.openOutputStream(context, data);
                        try {
                            String apkPath = applicationInfo.publicSourceDir;
                            FileUtils.copyFile(new File(apkPath), out);
                            ToastUtils2.showMessage(getActivity(), R.string.file_saved_success_message, true);
                        } finally {
                            // The stream is closed even when the copy throws, and closing quietly
                            // does not replace the copy's exception.
                            IOUtils.closeQuietly(out);
                        }
                    } else {
                        File outputDir = FilePicker.getDirectory(data);
                        for (AppEntry appHolder : mSaveApplicationInfoHolders) {
                            ApplicationInfo applicationInfo = appHolder.getInfo(context);
                            String fileName = appHolder.getFileName(context);
                            File outputFile = new File(outputDir, fileName);

                            // An exception here ends the loop, so files copied before it stay
                            // written and the rest are skipped; the failure message is then posted
                            // instead of the success one.
                            FileOutputStream out = new FileOutputStream(outputFile);
                            try {
                                String apkPath = applicationInfo.publicSourceDir;
                                FileUtils.copyFile(new File(apkPath), out);
                            } finally {
                                IOUtils.closeQuietly(out);
                            }
                        }
                        // The toast is posted through mHandler rather than shown from this worker
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ToastUtils2.showMessage(getActivity(), R.string.files_saved_success_message, true);
                                } catch (Exception e) {
                                    Log.w(TAG, e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                    // Any failure, in either branch, ends up here and posts the generic
                    // save-failed message.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ToastUtils2.showMessage(getActivity(), R.string.failed_to_save_file_message, true);
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Opens the system details screen for the package, addressed as a package-scheme URI.
     */
    protected void onShowAppInfo(ApplicationInfo applicationInfo) {
        if (!isAdded()) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", applicationInfo.packageName, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showToast(R.string.failed_to_show_app_info_message);
        }
    }

    protected void onLaunch(ApplicationInfo applicationInfo) {
        if (!isAdded()) {
            return;
        }
        try {
            Intent launchIntent = PackageUtils.getLaunchIntent(getContext(), applicationInfo.packageName);
            // When no launch intent is found, nothing happens and no message is shown.
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showToast(R.string.failed_to_launch_app_message, e);
        }
    }

    protected void onUninstall(ApplicationInfo applicationInfo) {
        if (!isAdded()) {
            return;
        }
        try {
            Uri uri = Uri.parse("package:" + applicationInfo.packageName);
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
            // Asks the system to remove the package for all users, not only the current one.
            intent.putExtra(Intent.EXTRA_UNINSTALL_ALL_USERS, true);
            startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showToast(R.string.failed_to_uninstall_app_message);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_apps_master_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.show_system_apps:
                // The flag is static, so both tabs are reloaded, not only this one; if either
                // tab's fragment is missing or of another type, the exception is logged and the
                // toggle still stands.
                sShowSystemApps = !sShowSystemApps;
                try {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    OriginalAppsMasterFragment originalAppsMasterFragment = (OriginalAppsMasterFragment) mainActivity.originalAppsTab.fragment;
                    originalAppsMasterFragment.updateData();
                    ClonedAppsMasterFragment clonedAppsMasterFragment = (ClonedAppsMasterFragment) mainActivity.clonedAppsTab.fragment;
                    clonedAppsMasterFragment.updateData();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the checkmark in step with the static flag each time the menu is prepared.
        MenuItem showSystemAppsMenuItem = menu.findItem(R.id.show_system_apps);
        if (showSystemAppsMenuItem != null) {
            showSystemAppsMenuItem.setChecked(sShowSystemApps);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        // Only a confirmed result for the save request starts copying; a cancelled picker leaves
        // nothing to do.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SAVE_FILE) {
            save(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected IntentFilter getUpdateReceiverIntentFilter() {
        // The returned filter matches only this one action string.
        return new IntentFilter("util.ACTION_INSTALLED_APPLICATIONS_CACHE_CHANGED");
    }

    /**
     * Ends any open selection mode, returns early without an adapter, saves the scroll position
     * and empties the list at once, then builds entries with getAllApps on a worker thread. The
     * result is posted back, where the adapter is refilled, the scroll position restored, the
     * current query reapplied and the first item preselected. mUpdating stays true from the start
     * until the posted step or a failure clears it.
     */
    @Override
    public final void updateData() {
        if (mActionModeHelper != null) {
            mActionModeHelper.finish();
        }
        if (mAdapter == null) {
            return;
        }
        rememberScrollPosition();
        mUpdating = true;
        mAdapter.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<AppEntry> holders = getAllApps();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded()) {
                                    // Cleared again so the adapter holds exactly the fresh result;
                                    // skipped once the fragment is detached, but mUpdating is
                                    // still reset below.
                                    mAdapter.clear();
                                    mAdapter.addAll(holders);
                                    recallScrollPosition();
                                    mAdapter.getFilter().filter(mQuery);
                                    preselectFirstItem();
                                }
                            } catch (Exception e) {
                            }
                            mUpdating = false;
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, e);
                    // A failure in getAllApps never reaches the posted step, so the flag is reset
                    // here.
                    mUpdating = false;
                }
            }
        }.start();
    }

    /**
     * Called on a worker thread from updateData; subclasses return the entries to list.
     */
    protected abstract List<AppEntry> getAllApps();

    private static final String TAG = "c";
}
