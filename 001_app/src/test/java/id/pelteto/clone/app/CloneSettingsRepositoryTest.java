/*
 * Checks CloneSettingsRepository and OriginalAppsStore under Robolectric. One test saves settings
 * together with an asset store under a custom-prefixed name and under the clipboard name, then
 * loads, lists, re-saves and deletes them. The other test shows that asset stores for different
 * clone numbers of one package keep separate assets until onCloneNumberChanged moves them.
 */
package id.pelteto.clone.app;

import android.content.Context;

import id.pelteto.clone.app.asset.AssetProvider.AssetKey;
import id.pelteto.clone.app.asset.CloneAssetHolder;
import id.pelteto.clone.app.asset.OriginalAppsStore;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CloneSettingsRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CloneSettingsRepository repository = CloneSettingsRepository.getInstance(context);

    /**
     * Several fields, including a list and a map, differ from the defaults, so the equality checks
     * cover them.
     */
    private static CloneSettings changedSettings() {
        CloneSettings settings = new CloneSettings();
        settings.name = "Second";
        settings.cloneNumber = 2;
        settings.fontScale = 1.25f;
        settings.rotationLock = CloneSettings.RotationLock.LANDSCAPE;
        settings.deviceLockDeviceIdentifiers.add("abc");
        settings.overrideSharedPreferences.put("key", "value");
        return settings;
    }

    @Test
    public void savedSettingsAndAssetsLoadBackEqual() throws Exception {
        CloneSettings settings = changedSettings();
        // A null clone number selects a store whose assets the second test shows are kept apart
        // from the numbered stores.
        OriginalAppsStore store = new OriginalAppsStore(context, "com.example.app", null);
        try (OutputStream out = store.getOutputStream(AssetKey.LAUNCHER_ICON)) {
            out.write("icon".getBytes(StandardCharsets.UTF_8));
        }
        repository.saveCloneSettings(CloneSettingsRepository.PREFIX_CUSTOM + "mine", new CloneAssetHolder(settings, store));
        // Stored with default settings under a name without PREFIX_CUSTOM, so the prefix listing
        // below must leave it out.
        repository.saveCloneSettings(CloneSettingsRepository.NAME_CLIPBOARD, new CloneAssetHolder(new CloneSettings(), store));

        CloneAssetHolder loaded = repository.loadCloneSettings(CloneSettingsRepository.PREFIX_CUSTOM + "mine");
        assertEquals(settings, loaded.settings);
        assertNotEquals(new CloneSettings(), loaded.settings);
        assertEquals("icon", IOUtils.toString(loaded.assetStore.getInputStream(AssetKey.LAUNCHER_ICON), StandardCharsets.UTF_8));
        // An asset that was never written reads back as null rather than as an empty stream.
        assertNull(loaded.assetStore.getInputStream(AssetKey.BANNER));
        assertEquals(new CloneSettings(), repository.loadCloneSettings(CloneSettingsRepository.NAME_CLIPBOARD).settings);
        assertEquals(Arrays.asList(CloneSettingsRepository.PREFIX_CUSTOM + "mine"), repository.listCloneSettings(CloneSettingsRepository.PREFIX_CUSTOM));

        // A holder loaded from a variant, saved back to that variant, keeps its assets.
        repository.saveCloneSettings(CloneSettingsRepository.PREFIX_CUSTOM + "mine", loaded);
        loaded = repository.loadCloneSettings(CloneSettingsRepository.PREFIX_CUSTOM + "mine");
        assertEquals("icon", IOUtils.toString(loaded.assetStore.getInputStream(AssetKey.LAUNCHER_ICON), StandardCharsets.UTF_8));

        // Saving null removes the entry: hasCloneSettings returns false and loadCloneSettings
        // returns null.
        repository.saveCloneSettings(CloneSettingsRepository.PREFIX_CUSTOM + "mine", null);
        assertFalse(repository.hasCloneSettings(CloneSettingsRepository.PREFIX_CUSTOM + "mine"));
        assertNull(repository.loadCloneSettings(CloneSettingsRepository.PREFIX_CUSTOM + "mine"));
    }

    @Test
    public void perCloneNumberAssetsStayApart() throws Exception {
        OriginalAppsStore first = new OriginalAppsStore(context, "com.example.app", 1);
        try (OutputStream out = first.getOutputStream(AssetKey.LAUNCHER_ICON)) {
            out.write(1);
        }
        // Neither clone number 2 nor the null-number store sees the asset written for number 1.
        assertNull(new OriginalAppsStore(context, "com.example.app", 2).getInputStream(AssetKey.LAUNCHER_ICON));
        assertNull(new OriginalAppsStore(context, "com.example.app", null).getInputStream(AssetKey.LAUNCHER_ICON));
        // Changing from number 1 to 3 makes the asset readable under number 3.
        first.onCloneNumberChanged(1, 3);
        assertNotNull(new OriginalAppsStore(context, "com.example.app", 3).getInputStream(AssetKey.LAUNCHER_ICON));
    }
}
