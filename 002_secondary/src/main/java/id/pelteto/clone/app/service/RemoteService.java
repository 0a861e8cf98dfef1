/*
 * Runs in the clone's process and hands the cloner a binder whose methods map directly onto the
 * app's own preference files. getNames lists the files on disk. getValues and putEntry turn a name
 * back into a SharedPreferences through getPreferences, which strips the suffix the names carry.
 * Values are rendered as text with the Java simple class name as the type, and putEntry parses
 * them back, so an entry keeps its type over a round trip.
 */
package id.pelteto.clone.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Process;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.remote.IRemoteService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The clone's side of the cloner's preferences editor: lists, reads and writes the clone's
 * SharedPreferences files. Files are named with their ".xml"; values travel as "Type:value"
 * (String, Integer, Long, Float, Boolean, "String set" with one element a line), a null value
 * removes the key.
 */
public class RemoteService extends Service {

    private static final String TAG = RemoteService.class.getSimpleName();

    private static final int INTERFACE_VERSION = 1;

    private static final String XML_SUFFIX = ".xml";

    /**
     * Created once per service instance, so every client that binds shares this one stub.
     */
    private final IRemoteService.RemoteServiceStub mBinder = new IRemoteService.RemoteServiceStub() {

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int getInterfaceVersion() {
            return INTERFACE_VERSION;
        }

        /**
         * Ends the clone's process, so that the cloner's relaunch starts it afresh.
         */
        @Override
        public void reset() {
            Log.i(TAG, "reset; ");
            Process.killProcess(Process.myPid());
        }

        @Override
        public String[] getNames() {
            List<String> names = new ArrayList<>();
            // list() gives null when the directory is absent, as before any preference is saved.
            // An empty array is then returned.
            String[] files = new File(getApplicationInfo().dataDir, "shared_prefs").list();
            if (files != null) {
                for (String file : files) {
                    if (file.endsWith(XML_SUFFIX)) {
                        names.add(file);
                    }
                }
            }
            return names.toArray(new String[0]);
        }

        @Override
        public Map getValues(String fileName) {
            Map<String, String> values = new HashMap<>();
            // For example, an int 3 becomes "Integer:3", and a set holding a and b becomes "String
            // set:" followed by a and b joined by a newline, in the set's iteration order.
            for (Map.Entry<String, ?> entry : getPreferences(fileName).getAll().entrySet()) {
                Object value = entry.getValue();
                String type;
                if (value instanceof Set) {
                    type = "String set";
                    value = join((Set<?>) value);
                } else {
                    type = value.getClass().getSimpleName();
                }
                values.put(entry.getKey(), type + ":" + value);
            }
            return values;
        }

        @Override
        public void putEntry(String fileName, String key, String value) {
            Log.i(TAG, "putEntry; fileName: " + fileName + ", key: " + key + ", value: " + value);

            SharedPreferences.Editor editor = getPreferences(fileName).edit();
            if (value == null) {
                editor.remove(key);
            } else {
                // The limit of 2 splits at the first colon only, so a string value may itself hold
                // colons: "String:a:b" stores "a:b".
                String[] split = value.split(":", 2);
                String type = split[0];
                String text = split[1];
                if ("Integer".equals(type)) {
                    editor.putInt(key, Integer.parseInt(text));
                } else if ("Long".equals(type)) {
                    editor.putLong(key, Long.parseLong(text));
                } else if ("Float".equals(type)) {
                    editor.putFloat(key, Float.parseFloat(text));
                } else if ("Boolean".equals(type)) {
                    editor.putBoolean(key, Boolean.parseBoolean(text));
                } else if ("String set".equals(type)) {
                    // An empty text gives an empty set, because splitting "" would yield one empty
                    // element.
                    editor.putStringSet(key, text.isEmpty()
                            ? new HashSet<String>() : new HashSet<>(Arrays.asList(text.split("\n"))));
                } else {
                    // Any type not matched above, including "String", is stored as a string.
                    editor.putString(key, text);
                }
            }
            // written through at once: a reset may end the process right after
            editor.commit();
        }
    };

    private SharedPreferences getPreferences(String fileName) {
        // Names arrive as getNames lists them, with ".xml", while a name without that suffix is
        // used as given. For example, "settings.xml" opens the preferences "settings".
        String name = fileName.endsWith(XML_SUFFIX)
                ? fileName.substring(0, fileName.length() - XML_SUFFIX.length()) : fileName;
        return getSharedPreferences(name, MODE_PRIVATE);
    }

    /**
     * Separates elements by newlines, which matches how putEntry splits a "String set".
     */
    private static String join(Set<?> set) {
        StringBuilder text = new StringBuilder();
        for (Object element : set) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(element);
        }
        return text.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind; intent: " + intent);
        return mBinder;
    }
}
