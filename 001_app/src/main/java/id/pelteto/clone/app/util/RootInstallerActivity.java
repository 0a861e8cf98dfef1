/*
 * Installs the APK files passed in the intent under the extra apk_files, showing an
 * InstallProgressDialog driven by an InstallQueueThread. The activity finishes once installation
 * starts, or at once when no files are given. When the interactive extra is set, success and error
 * results are sent as local broadcasts carrying package_name and name, instead of using the
 * dialog's own handling.
 */
package id.pelteto.clone.app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public class RootInstallerActivity extends Activity {

    private static final String TAG = RootInstallerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The extra is expected to hold a serializable List of File; when it is missing or empty,
        // the activity just finishes.
        final List<File> apkFiles = (List<File>) intent.getSerializableExtra("apk_files");

        if (apkFiles != null && !apkFiles.isEmpty()) {
            // Defaults to false when the extra is absent.
            boolean interactive = intent.getBooleanExtra("interactive",
                                                         false);

            Log.i(TAG, "onCreate; apkFiles: " + apkFiles + ", interactive: " + interactive);

            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);

            final boolean finalInteractive = interactive;
            InstallProgressDialog progressDialog = new InstallProgressDialog(this) {

                @Override
                protected void onInstallStart() {
                    super.onInstallStart();

                    // Runs the base start handling, then finishes this activity.
                    RootInstallerActivity.this.finish();
                }

                @Override
                protected void onInstallError(String packageName, String name, Exception e) {
                    if (finalInteractive) {
                        Intent intent = new Intent("id.pelteto.clone.app.action.APP_NOT_INSTALLED_INTERACTIVE");
                        intent.putExtra("package_name", packageName);
                        intent.putExtra("name", name);
                        manager.sendBroadcast(intent);
                    } else {
                        super.onInstallError(packageName, name, e);
                    }
                }

                @Override
                protected void onInstallSuccess(String packageName, String name, int index, int count) {
                    // Every successful install is logged, in both modes.
                    Analytics.logInstallApp(packageName);

                    if (finalInteractive) {
                        Intent intent = new Intent("id.pelteto.clone.app.action.APP_INSTALLED_INTERACTIVE");
                        intent.putExtra("package_name", packageName);
                        intent.putExtra("name", name);
                        manager.sendBroadcast(intent);
                    } else {
                        super.onInstallSuccess(packageName, name, index, count);
                    }
                }

            };

            Log.i(InstallTask.TAG, "install; apkFiles: " + apkFiles);

            new InstallQueueThread(progressDialog, apkFiles).start();
        } else {
            finish();
        }
    }

}
