/*
 * Stores a KeyStoreInfo in one of two places: the app's default shared preferences, or the
 * customCertificate string of a CloneSettings. In both cases the object is written as Gson JSON
 * and encrypted with AesCipher. Every load and save first calls getEncryptionKey, which creates
 * one random key on first use and keeps it in the same default preferences, so later reads decrypt
 * with the key used to write. Both loads catch any exception and return a new KeyStoreInfo, whose
 * isEmpty is true. Both saves treat an empty keystore as a removal.
 */
package id.pelteto.clone.app.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;

import id.pelteto.clone.app.CloneSettings;

import util.PreferenceStore;
import util.AesCipher;
import util.RandomStringGenerator;

public class KeyStoreHelper {
    private static final String TAG = "a";

    /**
     * Preference key under which saveKeyStore writes the encrypted JSON and from which
     * loadKeyStore reads it.
     */
    private static final String KEYSTORE_PREFERENCE_NAME = "custom_keystore";

    @NonNull
    public static KeyStoreInfo loadKeyStore(@NonNull Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        PreferenceStore preferenceStore = new PreferenceStore(sharedPreferences);
        try {
            // The default object and the key both go to PreferenceStore.get; any exception from
            // reading or decrypting is logged and replaced with an empty KeyStoreInfo.
            return preferenceStore.get(KEYSTORE_PREFERENCE_NAME, new KeyStoreInfo(), getEncryptionKey(context));
        } catch (Exception e) {
            Log.w(TAG, e);
            return new KeyStoreInfo();
        }
    }

    @NonNull
    public static KeyStoreInfo loadFromSettings(@NonNull Context context,
                                                @NonNull CloneSettings cloneSettings) {
        // Any exception from decrypting customCertificate or parsing the JSON ends in the catch
        // without logging, so an unreadable value is indistinguishable from an empty one.
        try {
            Gson gson = new Gson();

            String encKey = getEncryptionKey(context);

            AesCipher aesCipher = new AesCipher(encKey);
            String json = aesCipher.decrypt(cloneSettings.customCertificate);
            return gson.fromJson(json, KeyStoreInfo.class);
        } catch (Exception e) {
            return new KeyStoreInfo();
        }
    }

    public static void saveToSettings(@NonNull Context context,
                                      @NonNull CloneSettings cloneSettings,
                                      @NonNull KeyStoreInfo keystore) {
        // Empty means null or zero-length data; the field is cleared rather than holding encrypted
        // JSON with no keystore bytes.
        if (keystore.isEmpty()) {
            cloneSettings.customCertificate = null;
        } else {
            String encKey = getEncryptionKey(context);

            Gson gson = new Gson();
            String json = gson.toJson(keystore);
            AesCipher aesCipher = new AesCipher(encKey);
            cloneSettings.customCertificate = aesCipher.encrypt(json);
        }
    }

    public static void saveKeyStore(@NonNull Context context, @NonNull KeyStoreInfo keystore) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        PreferenceStore preferenceStore = new PreferenceStore(sharedPreferences);

        if (keystore.isEmpty()) {
            preferenceStore.edit().remove(KEYSTORE_PREFERENCE_NAME).apply();
        } else {
            PreferenceStore.PreferenceEditor editor = preferenceStore.edit();

            String encKey = getEncryptionKey(context);

            // The JSON comes from PreferenceStore's own Gson, which is tied to the store that
            // loadKeyStore reads back through.
            Gson gson = PreferenceStore.getGson();
            String json = gson.toJson(keystore);
            AesCipher aesCipher = new AesCipher(encKey);
            String encryptedJson = aesCipher.encrypt(json);
            // The value is encrypted here and put straight into the wrapped SharedPreferences
            // editor; the apply below writes it asynchronously.
            editor.prefsEditor.putString(KEYSTORE_PREFERENCE_NAME, encryptedJson);

            editor.apply();
        }
    }

    /**
     * Preference key holding the generated encryption key, kept in the same default preferences as
     * the keystore entry.
     */
    private static final String ENCRYPTION_KEY_PREFERENCE_NAME = "custom_keystore_encryption_key";

    private static String getEncryptionKey(Context context) {
        String encryptionKey;
        // Locking on the class makes the read, check and write one step for threads in this
        // process. Without it, two first calls could each generate and store a different key,
        // leaving data encrypted under a key that is lost.
        synchronized (KeyStoreHelper.class) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            encryptionKey = sharedPreferences.getString(ENCRYPTION_KEY_PREFERENCE_NAME, null);
            // Runs only on first use. The key is a fixed prefix followed by 16 random characters
            // drawn from letters, digits and symbols, and it is stored so every later call returns
            // the same string.
            if (encryptionKey == null) {
                StringBuilder builder = new StringBuilder();
                builder.append("PLACEHOLDER_KEY_");
                RandomStringGenerator.RandomStringOptions options = new RandomStringGenerator.RandomStringOptions();
                options.useLetters = true;
                options.useNumbers = true;
                options.useSymbols = true;
                RandomStringGenerator randomStringGenerator = new RandomStringGenerator(options);
                builder.append(randomStringGenerator.generate(16));
                encryptionKey = builder.toString();
                Log.i(TAG, "getEncryptionKey; new encryption key generated");
                // apply writes to disk asynchronously, but the in-memory preferences update at
                // once, so a call right after this already reads the new key.
                sharedPreferences.edit().putString(ENCRYPTION_KEY_PREFERENCE_NAME,
                        encryptionKey).apply();
            }
        }

        return encryptionKey;
    }
}
