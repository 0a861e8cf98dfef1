/*
 * Serializes a CloneSettings object to JSON with Gson and writes it into the "cloneSettings" file
 * of the clone package's content provider. After a successful write, it schedules a KILL_PROCESS
 * broadcast to that clone. The provider URI is fixed at construction from appInfo.packageName. The
 * Handler is also created then, so the delayed broadcast runs on the constructing thread's Looper,
 * which means the writer must be built on a thread that has one.
 */
package id.pelteto.clone.app.util;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import id.pelteto.clone.app.CloneHelper;
import id.pelteto.clone.app.CloneSettings;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

import util.ResourceCloser;

public final class CloneSettingsWriter {
    
    private final Handler handler = new Handler();
    public final ApplicationInfo appInfo;
    final Activity activity;
    private final Uri settingsUri;
    
    public CloneSettingsWriter(@NonNull Activity activity, @NonNull ApplicationInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
        settingsUri = CloneHelper.getProviderUri(this.appInfo.packageName, "cloneSettings");
    }
    
    /**
     * Returns true whenever it completes; every failure, including a RemoteException from the
     * provider, reaches the caller as an IOException. In that case nothing is written and no kill
     * broadcast is posted.
     */
    public final boolean writeSettings(CloneSettings cloneSettings, boolean devMode) throws IOException {
        final ParcelFileDescriptor fd;
        ContentProviderClient client = null;
        
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                fd = this.activity.getContentResolver().openFileDescriptor(this.settingsUri, "w");
            } else {
                try {
                    // An unstable client keeps the caller's process alive if the clone's provider
                    // process dies during the call, which a stable client would not.
                    client = this.activity.getContentResolver().acquireUnstableContentProviderClient(settingsUri);
                    fd = client.openFile(settingsUri, "w");
                } catch(RemoteException e) {
                    throw new IOException(e);
                }
            }

            try {
                // Wrapping the descriptor in an AssetFileDescriptor of unknown length gives a
                // stream starting at offset 0 that covers the whole file.
                FileOutputStream out = new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH).createOutputStream();
                try {
                    IOUtils.write(new Gson().toJson(cloneSettings), out, "UTF-8");
                } finally {
                    // The stream is closed before the descriptor in the enclosing finally, and the
                    // provider client is released last, in the outermost finally.
                    IOUtils.closeQuietly(out);
                }
            } finally {
                ResourceCloser.closeQuietly(fd);
            }

            // Tell the clone to kill its process shortly after the settings are written
            handler.postDelayed(
                new Runnable() {

                    @Override
                    public final void run() {
                        Intent intent = CloneHelper.createIntent(CloneSettingsWriter.this.appInfo.packageName, "id.pelteto.clone.app.KILL_PROCESS");
                        CloneSettingsWriter.this.activity.sendOrderedBroadcast(intent, null);
                    }
                }, 250L
            );
        } finally {
            ResourceCloser.closeQuietly(client);
        }
        
        return true;
    }
}
