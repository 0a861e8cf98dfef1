/*
 * Runs the copy on a new thread behind a non-cancelable progress dialog, then returns to the UI
 * thread to dismiss the dialog and report the result. copy reads the Uri into a temp file in the
 * target directory, reads the package name and label from it, renames it to its final name and
 * writes the label as JSON beside it. Any exception in that chain yields null, which shows the
 * error toast instead of calling setLabel.
 */
package id.pelteto.clone.app.util;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;

/**
 * Copies an APK from a file, content or http(s) Uri into the Original APKs directory as
 * "<package name>.apk" (replacing an earlier copy of that app), writes its metadata file with the
 * app's label, and reports the package name through setLabel. onLoadFinished runs on the main
 * thread afterwards, whether or not the APK was added.
 */
public abstract class AddOriginalApkTask {
    private static final String TAG = "AddOriginalApkTask";

    private final MainActivity activity;

    public AddOriginalApkTask(MainActivity activity) {
        this.activity = activity;
    }

    public void start(final Uri uri) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.label_please_wait));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user waits for the thread, which dismisses the dialog on every
        // outcome.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String packageName = null;
                try {
                    packageName = copy(uri);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
                final String addedPackageName = packageName;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (addedPackageName != null) {
                            setLabel(addedPackageName);
                        } else {
                            ToastUtils2.showToast(activity, R.string.add_original_apk_error_message, true);
                        }
                        onLoadFinished();
                    }
                });
            }
        }).start();
    }

    private String copy(Uri uri) throws IOException {
        File directory = ApkMetadataReader.getOriginalApksDirectory(activity);
        // Created in the target directory so that the later renameTo stays within one file system.
        File tempFile = File.createTempFile("add", ".tmp", directory);
        try {
            String scheme = uri.getScheme();
            // Only http and https are fetched over the network; file, content and any other scheme
            // go to the content resolver.
            InputStream in = "http".equals(scheme) || "https".equals(scheme)
                    ? new URL(uri.toString()).openStream()
                    : activity.getContentResolver().openInputStream(uri);
            FileUtils.copyInputStreamToFile(in, tempFile);

            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(tempFile.getPath(), 0);
            if (packageInfo == null) {
                throw new IOException("not an APK: " + uri);
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Pointing both source paths at the archive lets the package manager read the label
            // from the archive's own resources.
            applicationInfo.sourceDir = tempFile.getPath();
            applicationInfo.publicSourceDir = tempFile.getPath();
            String label = packageManager.getApplicationLabel(applicationInfo).toString();

            File apkFile = new File(directory, packageInfo.packageName + ".apk");
            // Removes an earlier copy of the same package first, since renameTo may fail onto an
            // existing file.
            FileUtils.deleteQuietly(apkFile);
            if (!tempFile.renameTo(apkFile)) {
                throw new IOException("cannot rename to " + apkFile);
            }
            // Writes, for example, {"applicationLabel":"Notes"} into the metadata file that
            // ApkMetadataReader pairs with the APK.
            FileUtils.writeStringToFile(ApkMetadataReader.getMetadataFile(apkFile),
                    new Gson().toJson(Collections.singletonMap("applicationLabel", label)), "UTF-8");
            return packageInfo.packageName;
        } finally {
            // After a successful rename the temp path no longer exists, so this only cleans up
            // when a step has failed.
            FileUtils.deleteQuietly(tempFile);
        }
    }

    /**
     * Receives the package name of the added APK.
     */
    public void setLabel(String packageName) {
    }

    public abstract void onLoadFinished();
}
