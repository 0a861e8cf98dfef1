/*
 * Tests the clone-side provider and receiver by calling ClonePlayer's steps one at a time instead
 * of play(). Settings written through the provider land in files/cloneSettings and take effect
 * only at the next process start. Exported app data, once written back, is restored at the next
 * start. A path the provider does not serve is refused, and the kill action ends the current
 * process.
 */
package id.pelteto.clone.app.classes.secondary.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The clone-side start's own rules. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CloneSettingsProviderTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a plain activity after the provider has started and returns its AudioManager, where
     * the features' effects are read.
     */
    private AudioManager startActivity() {
        return (AudioManager) Robolectric.buildActivity(Activity.class).setup().get().getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void settingsAreReadOnTheNextStartAndOnlyEnabledFeaturesInstall() throws Exception {
        ClonePlayer.startProcess();
        ClonePlayer.writeSettings("{\"muteMic\":true,\"muteOnStart\":false}");
        // The write only stores the file; the features come from it at the next startProcess.
        assertTrue(new File(app.getFilesDir(), "cloneSettings").exists());

        ClonePlayer.startProcess();
        AudioManager audio = startActivity();
        assertTrue(audio.isMicrophoneMute());
        // muteOnStart was false, so the music stream stays unmuted while muteMic took effect.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test(expected = FileNotFoundException.class)
    public void aWrongPathIsRefused() throws Exception {
        ClonePlayer.startProcess();
        // "other" is not a path the provider serves, so opening it throws FileNotFoundException.
        app.getContentResolver().openFileDescriptor(ClonePlayer.uri("other"), "w");
    }

    @Test
    public void appDataIsExportedAndImportedBack() throws Exception {
        ClonePlayer.startProcess();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/game.xml");
        prefs.getParentFile().mkdirs();
        FileUtils.writeStringToFile(prefs, "<map/>", "UTF-8");
        byte[] data;
        try (InputStream in = app.getContentResolver().openInputStream(ClonePlayer.uri("appData"))) {
            data = IOUtils.toByteArray(in);
        }
        assertTrue(prefs.delete());

        try (OutputStream out = app.getContentResolver().openOutputStream(ClonePlayer.uri("appData"), "w")) {
            out.write(data);
        }
        // Writing appData back does not restore the file at once; the next provider start does.
        assertFalse(prefs.exists());
        ClonePlayer.startProcess();
        assertEquals("<map/>", FileUtils.readFileToString(prefs, "UTF-8"));
    }

    @Test
    public void killProcessEndsTheProcess() {
        new KillProcessReceiver().onReceive(app, new Intent("id.pelteto.clone.app.KILL_PROCESS"));
        // ShadowProcess records the kill of this process's pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
