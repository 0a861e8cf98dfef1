/*
 * Installs one APK per installFile call with "pm install -r" in a root shell. Success is decided
 * by checking the installed package's version code afterwards. The hooks report progress and the
 * outcome; by default they only log. cancelled is volatile, so a value written on one thread is
 * seen on another.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.stericson.RootShell.execution.Command;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.IOException;

import util.PackageUtils;

/**
 * Installs APK files with "pm install" in a root shell, one at a time (see InstallQueueThread), and
 * reports the progress through the hooks, which are called on the queue's thread.
 */
public class InstallTask {

    static final String TAG = "InstallTask";

    private static final long INSTALL_TIMEOUT_MS = 120000;

    protected Context context;

    volatile boolean cancelled;

    public InstallTask(Context context) {
        this.context = context;
    }

    protected void onProgressStart(int current, int total) {
        Log.i(TAG, "onProgressStart; current: " + current + ", total: " + total);
    }

    protected void onProgressUpdate(String packageName, String label, int current, int total) {
        Log.i(TAG, "onProgressUpdate; packageName: " + packageName + ", current: " + current + ", total: " + total);
    }

    /**
     * Called once, after the queue has ended.
     */
    protected void onInstallStart() {
        Log.i(TAG, "onInstallStart; ");
    }

    protected void onInstallError(String packageName, String label, Exception e) {
        Log.w(TAG, "onInstallError; packageName: " + packageName, e);
    }

    protected void onInstallSuccess(String packageName, String label, int current, int total) {
        Log.i(TAG, "onInstallSuccess; packageName: " + packageName);
    }

    /**
     * The file counts as installed when the installed package then has the file's version code.
     */
    static void installFile(InstallTask task, File file, int index, int total) {
        // If the archive cannot be read, packageName stays null and label stays the file name, and
        // onInstallError receives those.
        String packageName = null;
        String label = file.getName();
        try {
            PackageInfo info = PackageUtils.getPackageArchiveInfo(task.context, file, 0);
            if (info == null) {
                throw new IOException("Not an APK file: " + file);
            }
            packageName = info.packageName;
            label = info.applicationInfo.loadLabel(task.context.getPackageManager()).toString();
            task.onProgressUpdate(packageName, label, index, total);

            // The path goes in single quotes, and each ' inside becomes '\'' (close quote, escaped
            // quote, reopen quote). A file such as it's.apk thus reaches pm as one argument.
            Command command = new Command(0, "pm install -r '" + file.getAbsolutePath().replace("'", "'\\''") + "'");
            RootTools.getShell(true).add(command);
            // wait needs the command's monitor. wait may return before the command finishes, so
            // remaining is recomputed from the fixed deadline. The total wait never exceeds
            // INSTALL_TIMEOUT_MS, i.e. 120000 ms.
            synchronized (command) {
                long deadline = System.currentTimeMillis() + INSTALL_TIMEOUT_MS;
                long remaining = INSTALL_TIMEOUT_MS;
                while (!command.isFinished() && remaining > 0) {
                    command.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            }
            // A timeout throws nothing by itself; it is caught here, because the old version code
            // is still installed. E.g. installed 5 against the file's 6 gives "Not installed".
            if (PackageUtils.getVersionCode(task.context, packageName) != info.versionCode) {
                throw new IOException("Not installed: " + packageName);
            }
            task.onInstallSuccess(packageName, label, index, total);
        } catch (Exception e) {
            task.onInstallError(packageName, label, e);
        }
    }
}
