/*
 * Checks that KeyStoreHelper stores a keystore's data, password and alias in a form where the
 * password is not readable. This is tested in default shared preferences and in a CloneSettings
 * field, and both read back intact. Saving an empty KeyStoreInfo clears what was stored, and a
 * stored value that cannot be decrypted loads as empty.
 */
package id.pelteto.clone.app.keystore;

import android.content.Context;
import android.preference.PreferenceManager;

import id.pelteto.clone.app.CloneSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A small fixed keystore of three data bytes, a password and an alias, used by both tests.
     */
    private static KeyStoreInfo keyStore() {
        KeyStoreInfo info = new KeyStoreInfo();
        info.setData(new byte[] {1, 2, 3});
        info.setStorePassword("secret");
        info.setAlias("key0");
        return info;
    }

    @Test
    public void keyStoreIsStoredEncryptedAndLoadsBack() {
        KeyStoreHelper.saveKeyStore(context, keyStore());
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_keystore", null);
        assertFalse(stored.contains("secret"));
        KeyStoreInfo loaded = KeyStoreHelper.loadKeyStore(context);
        assertArrayEquals(new byte[] {1, 2, 3}, loaded.getData());
        assertEquals("secret", loaded.getStorePassword());
        assertEquals("key0", loaded.getAlias());

        // Saving an empty info over a full one must leave nothing to load.
        KeyStoreHelper.saveKeyStore(context, new KeyStoreInfo());
        assertTrue(KeyStoreHelper.loadKeyStore(context).isEmpty());
    }

    @Test
    public void keyStoreInCloneSettingsRoundTripsAndBadDataReadsEmpty() {
        CloneSettings settings = new CloneSettings();
        KeyStoreHelper.saveToSettings(context, settings, keyStore());
        assertFalse(settings.customCertificate.contains("secret"));
        assertEquals("key0", KeyStoreHelper.loadFromSettings(context, settings).getAlias());

        settings.customCertificate = "not encrypted";
        assertTrue(KeyStoreHelper.loadFromSettings(context, settings).isEmpty());
        KeyStoreHelper.saveToSettings(context, settings, new KeyStoreInfo());
        assertNull(settings.customCertificate);
    }
}
