package id.pelteto.clone.app.classes.secondary.start;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

/**
 * Plays a clone's process under Robolectric: the app's package stands for the clone. The cloner
 * writes the settings through the clone's provider; the next process start creates the provider again.
 */
public class ClonePlayer {

    public static Uri uri(String path) {
        return Uri.parse("content://" + RuntimeEnvironment.getApplication().getPackageName()
                + ".provider.CloneSettingsProvider/" + path);
    }

    /** A start of the clone's process: the provider is created, before any activity. */
    public static void startProcess() {
        ProviderInfo info = new ProviderInfo();
        info.authority = uri("").getAuthority();
        Robolectric.buildContentProvider(CloneSettingsProvider.class).create(info);
    }

    /** The cloner's write, as CloneSettingsWriter does it (an unstable client, mode "w"). */
    public static void writeSettings(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri("cloneSettings"));
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(client.openFile(uri("cloneSettings"), "w"))) {
            out.write(json.getBytes("UTF-8"));
        }
        client.close();
    }

    /** The clone as first installed, the cloner sending it settings, and its next start. */
    public static void play(String json) throws Exception {
        startProcess();
        writeSettings(json);
        startProcess();
    }
}
