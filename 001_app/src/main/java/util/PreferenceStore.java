/*
 * Wraps SharedPreferences so that values of any type can be saved and loaded. The editor writes
 * string sets natively and everything else as Gson JSON strings, and the getters read that JSON
 * back using the runtime class of the default value. One shared Gson instance serves both
 * directions.
 */
package util;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Set;

/**
 * Typed view over SharedPreferences: objects are stored as Gson JSON, string sets as string sets.
 */
public class PreferenceStore {
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Gson getGson() {
        return GSON;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    /**
     * Reads the JSON stored under key as an object of the default value's class.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, T defaultValue) {
        String json = preferences.getString(key, null);
        // defaultValue must be non-null once the key exists, since its class picks the target
        // type. Generic type arguments are erased, so a List default gets Gson's untyped element
        // form.
        return json != null ? (T) GSON.fromJson(json, defaultValue.getClass()) : defaultValue;
    }

    /**
     * Like getObject, for JSON stored AES-encrypted with the given key.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue, String encryptionKey) {
        String encrypted = preferences.getString(key, null);
        if (encrypted == null) {
            return defaultValue;
        }
        String json = new AesCipher(encryptionKey).decrypt(encrypted);
        return (T) GSON.fromJson(json, defaultValue.getClass());
    }

    public PreferenceEditor edit() {
        return new PreferenceEditor(preferences.edit());
    }

    public PreferenceEditor editor() {
        return edit();
    }

    public static class PreferenceEditor {
        public final SharedPreferences.Editor prefsEditor;

        PreferenceEditor(SharedPreferences.Editor prefsEditor) {
            this.prefsEditor = prefsEditor;
        }

        @SuppressWarnings("unchecked")
        public PreferenceEditor put(String key, Object value) {
            // Sets go through putStringSet and must be read back with getStringSet, not getObject.
            // Anything else, a plain String included, is stored as JSON, so "a" is saved with its
            // quotes.
            if (value instanceof Set) {
                prefsEditor.putStringSet(key, (Set<String>) value);
            } else {
                prefsEditor.putString(key, GSON.toJson(value));
            }
            return this;
        }

        public PreferenceEditor remove(String key) {
            prefsEditor.remove(key);
            return this;
        }

        /**
         * Changes reach storage only through apply or commit; commit reports success, while apply
         * writes asynchronously.
         */
        public void apply() {
            prefsEditor.apply();
        }

        public boolean commit() {
            return prefsEditor.commit();
        }
    }
}
