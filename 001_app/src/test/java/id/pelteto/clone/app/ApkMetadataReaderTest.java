/*
 * Checks that clone settings and app lists survive storage round trips. The first test stores
 * settings through PreferenceStore and through ApkMetadataReader's stream methods and expects
 * equal objects back, relying on CloneSettings.equals. The second test stores starred apps through
 * PreferenceStore and reads them back with the SharedPreferences accessors.
 */
package id.pelteto.clone.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import util.PreferenceStore;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApkMetadataReaderTest {
    /**
     * Both tests use the application's default preferences, so writes through PreferenceStore and
     * reads through ApkMetadataReader meet in the same storage.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void settingsKeptInPreferencesAndStreamsLoadBackEqual() throws Exception {
        CloneSettings settings = new CloneSettings();
        settings.name = "Work";
        settings.cloneNumber = 3;
        settings.notificationQuietTimeStart = "22:00";
        settings.bundleFilesDirectories.add("files/data");

        PreferenceStore store = new PreferenceStore(preferences);
        store.edit().put("com.example.app", settings).apply();
        assertEquals(settings, store.getObject("com.example.app", new CloneSettings()));
        // A package that was never stored gives back the default passed in.
        assertEquals(new CloneSettings(), store.getObject("com.example.other", new CloneSettings()));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ApkMetadataReader.writeCloneSettings(settings, out);
        assertEquals(settings, ApkMetadataReader.readCloneSettings(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void starredAppsAreKept() {
        ApkMetadataReader.setStarredApps(new PreferenceStore(preferences), new HashSet<>(Arrays.asList("a.b", "c.d")));
        assertEquals(new HashSet<>(Arrays.asList("a.b", "c.d")), ApkMetadataReader.getStarredApps(preferences));
        // A fresh test environment has no recorded clones, so this list is empty.
        assertTrue(ApkMetadataReader.getRecentlyClonedPackageNames(preferences).isEmpty());
    }
}
