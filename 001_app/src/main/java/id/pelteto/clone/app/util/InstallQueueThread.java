/*
 * Installs a list of files one after another on its own thread, reporting 1-based positions. For
 * example, three files are installed as 1, 2 and 3 of 3. The cancel flag is checked before each
 * file. onInstallStart always runs at the end, including after a cancel or an exception.
 */
package id.pelteto.clone.app.util;

import android.util.Log;

import java.io.File;
import java.util.List;

final class InstallQueueThread extends Thread {
    
    final InstallTask installTask;
    final List<File> files;
    
    InstallQueueThread(InstallTask installTask, List<File> files) {
        this.installTask = installTask;
        this.files = files;
    }

    @Override
    public final void run() {
        final int total = files.size();
        int i = 1;
        installTask.onProgressStart(1, total);
        
        try {
            for(final File f : files) {
                if (installTask.cancelled) {
                    Log.i(InstallTask.TAG, "run; cancelled");
                    break;
                }
                InstallTask.installFile(installTask, f, i++, total);
            }
        } finally {
            installTask.onInstallStart();
        }
    }
}
