/*
 * Re-clones apps that were already cloned, one after another, from their installed source apps. It
 * runs either at once through start() or after a confirmation dialog that offers safe update.
 * Targets are copied into a list that each pass consumes from the front. updateClone picks the
 * next target and its source, and doCloneApp builds the settings and an AppCloner. That cloner's
 * onCloneFinished calls updateClone again until the list is empty, then shows the result dialog
 * with every file produced. The list is never refilled, and the file list, the finished count and
 * one CloneChecker are shared by all passes, so an instance serves a single batch.
 */
package id.pelteto.clone.app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import id.pelteto.clone.app.AppCloner;
import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.ZipAssetStore;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.SafeUpdateAddOn;
import id.pelteto.clone.app.util.CloneChecker;
import id.pelteto.clone.app.util.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import util.PackageUtils;

public class UpdateHelper {

    private static final String logTag = "a";

    private final Activity activity;

    /**
     * Only set by the AppEntry constructor, and only read by showUpdateDialog to choose between
     * the "update all" and single-update wording.
     */
    private boolean updateAll;

    /**
     * Optional and left null by the first two constructors; it runs when the cloner closes, or
     * when canCloneApp invokes its callback.
     */
    private final Runnable finishCallback;

    /**
     * Batch size fixed at construction, unlike the shrinking list below; a value above 1 makes
     * every clone in the batch skip its warning dialog.
     */
    private final int targetCount;
    /**
     * Private copy that each pass consumes from index 0; the list passed in by the caller is not
     * changed.
     */
    private final ArrayList<ApplicationInfo> targetApplicationInfos;

    /**
     * Files from every finished clone of the batch, handed over together to the final dialog.
     */
    private final List<File> installFiles = new ArrayList<>();

    /**
     * Counts onCloneFinished calls; with three targets it reaches 3 only after the third clone
     * finishes.
     */
    private int completedCount;

    /**
     * Created on the first pass that gets past canCloneApp and reused for the rest of the batch;
     * cancelled when canCloneApp refuses.
     */
    private CloneChecker cloneChecker;

    /**
     * Entries that return no ApplicationInfo are dropped, so the batch can be smaller than the
     * collection given.
     */
    public UpdateHelper(Activity activity, Collection<AppEntry> targetAppEntries, boolean updateAll) {
        this(activity, collectTargets(activity, targetAppEntries), null);

        // Assigned after delegation because the three-argument constructor has no parameter for
        // it; this constructor sets no finish callback.
        this.updateAll = updateAll;
    }

    public UpdateHelper(Activity activity, List<ApplicationInfo> targetApplicationInfos) {
        this(activity, targetApplicationInfos, null);
    }

    public UpdateHelper(Activity activity, List<ApplicationInfo> targetApplicationInfos, Runnable finishCallback) {
        this.activity = activity;
        this.targetApplicationInfos = new ArrayList<>(targetApplicationInfos);
        this.targetCount = this.targetApplicationInfos.size();
        this.finishCallback = finishCallback;

        Log.i(logTag, "UpdateHelper; mTargetApplicationInfos: " + this.targetApplicationInfos);
    }

    /**
     * Resolves each entry to its ApplicationInfo in the collection's iteration order, skipping
     * entries that resolve to null.
     */
    private static List<ApplicationInfo> collectTargets(Context context,
                                                        Collection<AppEntry> targetAppEntries) {
        List<ApplicationInfo> targetApplicationInfos = new ArrayList<>();

        for (AppEntry targetAppEntry : targetAppEntries) {
            ApplicationInfo targetApplicationInfo = targetAppEntry.getApplicationInfo(context);

            if (targetApplicationInfo != null) {
                targetApplicationInfos.add(targetApplicationInfo);
            }
        }

        return targetApplicationInfos;
    }

    /**
     * One pass of the batch: removes the next target, finds its source app by the package read
     * from the target's APK metadata, and clones it. If the source is not installed, only a toast
     * is shown and the pass ends, so later targets stay in the list unprocessed. Any exception is
     * logged and becomes the same error toast, including the argument checks in doCloneApp and
     * remove(0) on an empty list.
     */
    private void updateClone(final boolean safeUpdate) {
        try {
            ApplicationInfo targetApplicationInfo = targetApplicationInfos.remove(0);

            ApplicationInfo sourceApplicationInfo = PackageUtils.findInstalledApp(activity,
                                                                                  ApkMetadataReader.getSourcePackage(targetApplicationInfo));

            if (sourceApplicationInfo != null) {
                doCloneApp(sourceApplicationInfo, targetApplicationInfo, safeUpdate);
            } else {
                ToastUtils2.showToast(activity, activity.getString(R.string.reclone_error_message)
                                                + " " + activity.getString(R.string.original_app_not_installed_message));
            }
        } catch (Exception e) {
            Log.w(logTag, e);

            ToastUtils2.showToast(activity, R.string.reclone_error_message);
        }
    }

    /**
     * Validates every input first; the IllegalArgumentExceptions thrown here are outside this
     * method's try block and are caught by updateClone.
     */
    private void doCloneApp(final ApplicationInfo sourceApplicationInfo,
                            ApplicationInfo targetApplicationInfo,
                            final boolean safeUpdate) {
        if (activity == null) {
            throw new IllegalArgumentException("No activity provided.");
        }
        if (sourceApplicationInfo == null) {
            throw new IllegalArgumentException("No sourceApplicationInfo provided.");
        }
        if (TextUtils.isEmpty(sourceApplicationInfo.name)) {
            throw new IllegalArgumentException("No sourceApplicationInfo.name provided.");
        }
        if (TextUtils.isEmpty(sourceApplicationInfo.publicSourceDir)) {
            throw new IllegalArgumentException("No sourceApplicationInfo.publicSourceDir provided.");
        }
        if (targetApplicationInfo == null) {
            throw new IllegalArgumentException("No targetApplicationInfo provided.");
        }
        if (TextUtils.isEmpty(targetApplicationInfo.name)) {
            throw new IllegalArgumentException("No targetApplicationInfo.name provided.");
        }
        if (TextUtils.isEmpty(targetApplicationInfo.publicSourceDir)) {
            throw new IllegalArgumentException("No targetApplicationInfo.publicSourceDir provided.");
        }

        try {
            // The callback given to canCloneApp only forwards to finishCallback. When canCloneApp
            // returns false, the shared checker is cancelled and nothing is cloned.
            if (!AppCloner.canCloneApp(activity, sourceApplicationInfo.packageName, sourceApplicationInfo.name, () -> {
                if (finishCallback != null) {
                    finishCallback.run();
                }
            })) {
                if (cloneChecker != null) {
                    cloneChecker.cancel();
                }
            } else {
                final File targetApkFile = new File(targetApplicationInfo.publicSourceDir);

                // The new clone starts from the settings stored in the existing clone's APK.
                CloneSettings nextCloneSettings = ApkMetadataReader.readCloneSettings(activity,
                                                                                      targetApkFile);

                // Safe update replaces the version code with the one of the installed clone; a
                // result of -1 is skipped, keeping the value read from the APK. For example, an
                // installed clone at version code 7 makes the new build carry 7.
                if (safeUpdate) {
                    int versionCode = PackageUtils.getVersionCode(activity, targetApplicationInfo.packageName);

                    if (versionCode != -1) {
                        nextCloneSettings.versionCode = versionCode;

                        Log.i(logTag, "updateClone; safe-updating with versionCode: " + versionCode);
                    }
                }

                nextCloneSettings = prepareSettings(nextCloneSettings);

                // Lazy creation keeps one checker for the whole batch.
                if (cloneChecker == null) {
                    cloneChecker = new CloneChecker(activity);
                }

                // Assets are read from the existing clone's APK through ZipAssetStore, and the
                // cloner reports back through the overrides below.
                new AppCloner(activity, cloneChecker, sourceApplicationInfo,
                              nextCloneSettings, new ZipAssetStore(targetApkFile)) {

                    // In safe mode the base behaviour is replaced by a copy of the existing
                    // clone's APK into an app file with the given name. That file is
                    // world-readable below Android N and private from N on, and copy errors are
                    // only logged. Outside safe mode the base method runs.
                    @SuppressLint("WorldReadableFiles")
                    @Override
                    public void deleteBackupFile(String name) {
                        if (safeUpdate) {
                            try {
                                Log.i(logTag, "backupApkFile; targetApkFile: " + targetApkFile + ", name: " + name);

                                FileOutputStream outputStream = activity.openFileOutput(name,
                                                                                        Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Context.MODE_WORLD_READABLE
                                                                                                : Context.MODE_PRIVATE);

                                try {
                                    FileUtils.copyFile(targetApkFile, outputStream);
                                } finally {
                                    IOUtils.closeQuietly(outputStream);
                                }
                            } catch (Exception e) {
                                Log.w(logTag, e);
                            }
                        } else {
                            super.deleteBackupFile(name);
                        }
                    }

                    @Override
                    public void onCloneFinished(List<File> files) {
                        Log.i(logTag, "showInstallDialog; files: " + files);

                        // Files and count are updated before deciding what comes next. With
                        // targets [A, B, C], finishing A leaves [B, C] and a count of 1, so
                        // updateClone runs again. Finishing C leaves an empty list and a count of
                        // 3, which opens the result dialog with all the files.
                        installFiles.addAll(files);

                        ++completedCount;

                        Log.i(logTag, "showInstallDialog; mFiles: " + installFiles);
                        Log.i(logTag, "showInstallDialog; mTargetApplicationInfos: " + targetApplicationInfos);

                        // Clone the rest
                        if (!targetApplicationInfos.isEmpty()) {
                            updateClone(safeUpdate);
                        } else {
                            showClonedDialog(installFiles, completedCount);
                        }
                    }

                    @Override
                    public void showCloneWarningDialog() {
                        // Skip the clone warning while batch-updating
                        if (UpdateHelper.this.targetCount > 1) {
                            Log.i(logTag, "cloneApp; calling doCloneApp() while batch-updating");

                            startCloneTask();
                        } else {
                            super.showCloneWarningDialog();
                        }
                    }

                    @Override
                    public Map<String, Object> getMetaData() {
                        // Safe updates add a single true flag under the safeUpdate key; other
                        // updates return null metadata.
                        if (safeUpdate) {
                            Map<String, Object> metaData = new HashMap<>();
                            metaData.put("id.pelteto.clone.app.safeUpdate", true);
                            return metaData;
                        }

                        return null;
                    }

                    @Override
                    public void onClose() {
                        // Base close handling runs before the caller's finish callback.
                        super.onClose();

                        if (finishCallback != null) {
                            finishCallback.run();
                        }
                    }
                }.cloneApp();
            }
        } catch (Exception e) {
            Log.w(logTag, e);

            ToastUtils2.showToast(activity, R.string.reclone_error_message);
        }
    }

    /**
     * Override point for subclasses to adjust the settings before each clone; it runs once per
     * target, and the base returns them unchanged.
     */
    protected CloneSettings prepareSettings(CloneSettings settings) {
        return settings;
    }

    /**
     * Updates without asking first, and without safe update.
     */
    public void start() {
        // One call processes the whole batch, because each finished clone triggers the next pass.
        updateClone(false);
    }

    /**
     * The update starts only when the positive button is pressed, with safe update taken from the
     * checkbox state at that moment.
     */
    @SuppressLint("InflateParams")
    public final void showUpdateDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        View dialogView = inflater.inflate(R.layout.update_dialog, null);

        TextView messageView = (TextView) dialogView.findViewById(R.id.message);

        final TextView safeUpdateMessageView = (TextView) dialogView.findViewById(R.id.safe_update_message);
        final CheckBox safeUpdateCheckBox = (CheckBox) dialogView.findViewById(R.id.safe_update);
        // Checking the box is undone when the safe-update add-on is not purchased, and the
        // explanation is shown; so the box stays checked only when the purchase check passes.
        safeUpdateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);

                boolean purchased = purchaseManager.isPurchased(SafeUpdateAddOn.class, true);

                if (!purchased) {
                    safeUpdateMessageView.setText(activity.getString(R.string.add_on_safe_update_error_message_not_purchased,
                                                                     activity.getString(R.string.add_on_safe_update_title)));
                    safeUpdateMessageView.setVisibility(View.VISIBLE);

                    buttonView.setChecked(false);
                }
            }
        });

        String title, okLabel;
        if (updateAll) {
            title = activity.getString(R.string.update_all_clones_label);
            messageView.setText(R.string.update_all_clones_message);
            okLabel = activity.getString(R.string.label_update_all);
        } else {
            title = activity.getString(R.string.update_clone_label);
            messageView.setText(R.string.update_clone_message);
            okLabel = activity.getString(R.string.label_update);
        }

        new AlertDialog.Builder(activity).setTitle(title).setView(dialogView).setPositiveButton(
                okLabel, (dialog, which) -> updateClone(safeUpdateCheckBox.isChecked())).setNegativeButton(
                android.R.string.cancel, null).show();
    }

}
