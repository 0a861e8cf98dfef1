/*
 * Receives a clone's settings and private data from the cloner through openFile and applies them
 * the next time the process starts. openFile writes the settings JSON to a file in the files dir.
 * For the appData path it either stores an imported zip there or builds an export zip of the data
 * dir in the cache dir. On each start, onCreate first unpacks any imported zip into the data dir,
 * then reads the settings and installs each feature they enable, each in its own try.
 */
package id.pelteto.clone.app.classes.secondary.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import id.pelteto.clone.app.classes.secondary.DisableInAppSearch;
import id.pelteto.clone.app.classes.secondary.DisableLogcatLogging;
import id.pelteto.clone.app.classes.secondary.DisableMobileData;
import id.pelteto.clone.app.classes.secondary.DisablePermissionPrompts;
import id.pelteto.clone.app.classes.secondary.DisableSmsAccess;
import id.pelteto.clone.app.classes.secondary.DisableWakeLocks;
import id.pelteto.clone.app.classes.secondary.EnableTvVersion;
import id.pelteto.clone.app.classes.secondary.ExecuteTaskerTasks;
import id.pelteto.clone.app.classes.secondary.ExitAppOnScreenOff;
import id.pelteto.clone.app.classes.secondary.FabricWorkaround;
import id.pelteto.clone.app.classes.secondary.FingerprintTapAction;
import id.pelteto.clone.app.classes.secondary.FlickrSupport;
import id.pelteto.clone.app.classes.secondary.MultiWindowNoPause;
import id.pelteto.clone.app.classes.secondary.MuteMic;
import id.pelteto.clone.app.classes.secondary.MuteOnStart;
import id.pelteto.clone.app.classes.secondary.NoBackgroundServices;
import id.pelteto.clone.app.classes.secondary.NullSearchManager;
import id.pelteto.clone.app.classes.secondary.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The clone's end of the cloner's settings channel. The cloner writes the clone's settings, the
 * JSON of its CloneSettings, to the path "cloneSettings" of this provider and then has the
 * process ended. On the next start, onCreate (on the main thread, before Application.onCreate and
 * before any activity) installs the features those settings switch on.
 */
public class CloneSettingsProvider extends ContentProvider {

    private static final String TAG = CloneSettingsProvider.class.getSimpleName();

    private static final String SETTINGS_PATH = "cloneSettings";

    /**
     * Last URI path segment for the data zip, and also the file name that zip gets in the files
     * dir on import and in the cache dir on export.
     */
    private static final String APP_DATA_PATH = "appData";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Import runs before the settings are read, so restored files are in place before any
        // feature or the app reads them. An exception from importAppData or readSettings skips
        // every feature and is only logged; onCreate still returns true, so the provider stays
        // loaded.
        try {
            importAppData(context);
            installFeatures(context, readSettings(context));
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
        return true;
    }

    /**
     * The file the settings are kept in, in the clone's own files dir.
     */
    private static File getSettingsFile(Context context) {
        return new File(context.getFilesDir(), SETTINGS_PATH);
    }

    /**
     * The settings the cloner sent last; until it sends any, those the clone was built with (its
     * asset cloneSettings.json); empty when neither is there.
     */
    private static JSONObject readSettings(Context context) throws Exception {
        File file = getSettingsFile(context);
        InputStream in;
        if (file.exists()) {
            in = new FileInputStream(file);
        } else {
            try {
                in = context.getAssets().open("cloneSettings.json");
            } catch (FileNotFoundException e) {
                Log.i(TAG, "readSettings; no settings");
                return new JSONObject();
            }
        }

        StringBuilder json = new StringBuilder();
        try (Reader reader = new InputStreamReader(in, "UTF-8")) {
            char[] buffer = new char[4096];
            // Reads in 4096-char chunks and appends only the n chars each read returned, so a
            // short last read adds no stale chars.
            for (int n; (n = reader.read(buffer)) != -1; ) {
                json.append(buffer, 0, n);
            }
        }
        return new JSONObject(json.toString());
    }

    /**
     * The JSON keys are the CloneSettings field names; an enum is written by its constant's name.
     */
    private static void installFeatures(final Context context, final JSONObject settings) {
        // Each optBoolean below gives false when its key is missing, so an empty settings object,
        // as readSettings returns when there are none, installs only the two unconditional
        // features.
        Log.i(TAG, "installFeatures; settings: " + settings);

        // first, so that it silences what the others log
        if (settings.optBoolean("disableLogcatLogging")) {
            install(() -> DisableLogcatLogging.install());
        }

        // These two act only in a host that has the code they fix, so they are always installed.
        install(() -> FabricWorkaround.install(context));
        install(() -> FlickrSupport.install());

        if (settings.optBoolean("enableTvVersion")) {
            install(() -> EnableTvVersion.install());
        }
        if (settings.optBoolean("disablePermissionPrompts")) {
            install(() -> DisablePermissionPrompts.install());
        }
        if (settings.optBoolean("disableInAppSearch")) {
            install(() -> new DisableInAppSearch().init(context));
            install(() -> new NullSearchManager().init(context));
        }
        if (settings.optBoolean("disableCallLogSmsAccess")) {
            install(() -> new DisableSmsAccess().init(context));
        }
        if (settings.optBoolean("disableWakeLocks")) {
            install(() -> new DisableWakeLocks().init(context));
        }
        if (settings.optBoolean("disableMobileData")) {
            install(() -> new DisableMobileData().init(context));
        }
        if (settings.optBoolean("multiWindowNoPause")) {
            install(() -> new MultiWindowNoPause().init(context));
        }
        if (settings.optBoolean("noBackgroundServices")) {
            install(() -> new NoBackgroundServices().init(context));
        }
        if (settings.optBoolean("muteMic")) {
            install(() -> new MuteMic().install());
        }
        if (settings.optBoolean("muteOnStart")) {
            install(() -> new MuteOnStart().install());
        }
        if (settings.optBoolean("exitAppOnScreenOff")) {
            // optInt gives 0 when the delay key is missing or cannot be read as a number.
            install(() -> new ExitAppOnScreenOff().install(settings.optInt("exitAppOnScreenOffDelaySeconds")));
        }

        final String taskerStartTaskName = getString(settings, "taskerStartTaskName");
        final String taskerStopTaskName = getString(settings, "taskerStopTaskName");
        // Installed when either task name is set; for example, with only a start task name, the
        // stop name passed on is null when its key is missing or holds JSON null.
        if (!TextUtils.isEmpty(taskerStartTaskName) || !TextUtils.isEmpty(taskerStopTaskName)) {
            install(() -> new ExecuteTaskerTasks().init(context, taskerStartTaskName, taskerStopTaskName));
        }

        // Enum constants arrive as their names, and an absent key reads as NONE. The feature
        // installs if either the tap action or the long tap action is something other than NONE.
        final String fingerprintTapAction = settings.optString("fingerprintTapAction", "NONE");
        final String fingerprintLongTapAction = settings.optString("fingerprintLongTapAction", "NONE");
        if (!"NONE".equals(fingerprintTapAction) || !"NONE".equals(fingerprintLongTapAction)) {
            install(() -> new FingerprintTapAction().install(context,
                    fingerprintTapAction, getString(settings, "fingerprintTapActionParam"),
                    fingerprintLongTapAction, getString(settings, "fingerprintLongTapActionParam")));
        }
    }

    /**
     * Runs one feature's installation; its failure leaves the others to install.
     */
    private static void install(Runnable installation) {
        try {
            installation.run();
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    private static String getString(JSONObject settings, String name) {
        // isNull is true for a missing key or a JSON null, giving null; any other value comes back
        // through optString in its string form, so a number 5 gives "5".
        return settings.isNull(name) ? null : settings.optString(name);
    }

    /**
     * The cloner opens the settings to write them (mode "w"): the file is created or emptied.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.i(TAG, "openFile; uri: " + uri + ", mode: " + mode);

        // Only the last path segment is compared, so any URI of this authority ending in appData
        // or cloneSettings is served; any other ending gets FileNotFoundException.
        if (APP_DATA_PATH.equals(uri.getLastPathSegment())) {
            // A mode starting with r is an export; every other mode, such as w or rw, is treated
            // as an import and opened write-only.
            return openAppData(getContext(), mode.startsWith("r"));
        }
        if (!SETTINGS_PATH.equals(uri.getLastPathSegment())) {
            throw new FileNotFoundException(uri.toString());
        }
        // Whatever mode is requested, the settings file is opened write-only, created if absent
        // and truncated, so the new JSON fully replaces the old.
        return ParcelFileDescriptor.open(getSettingsFile(getContext()), ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
    }

    /**
     * The app's private data as a zip: read (export) gives the data dir's files but the cache;
     * write (import) keeps the zip, whose files the next start puts into the data dir.
     */
    private static ParcelFileDescriptor openAppData(Context context, boolean export) throws FileNotFoundException {
        if (!export) {
            return ParcelFileDescriptor.open(new File(context.getFilesDir(), APP_DATA_PATH), ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        }
        // The export zip is written into the cache dir, which zip skips, so the zip never includes
        // itself or any cached files. A failure while zipping is rethrown as
        // FileNotFoundException, the only checked exception openFile declares.
        File zipFile = new File(context.getCacheDir(), APP_DATA_PATH);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip(new File(context.getApplicationInfo().dataDir), "", context.getCacheDir(), out);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(zipFile, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static void zip(File dir, String prefix, File cacheDir, ZipOutputStream out) throws IOException {
        // listFiles gives null when the dir cannot be listed, and that is treated as empty. Entry
        // names carry the path below the data dir, for example files/a.txt for
        // dataDir/files/a.txt. Directories get no entries of their own, so empty ones are left
        // out.
        File[] files = dir.listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (file.isDirectory()) {
                if (!file.equals(cacheDir)) {
                    zip(file, prefix + file.getName() + "/", cacheDir, out);
                }
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
            }
        }
    }

    /**
     * Puts the files of an imported data zip into the data dir, before anything reads them.
     */
    private static void importAppData(Context context) throws IOException {
        File zipFile = new File(context.getFilesDir(), APP_DATA_PATH);
        if (!zipFile.exists()) {
            return;
        }
        File dataDir = new File(context.getApplicationInfo().dataDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dataDir, entry.getName());
                // An entry whose canonical path does not lie under the data dir, such as ../x, is
                // skipped. The trailing separator keeps a sibling such as dataDirX from passing
                // the prefix check.
                if (!file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
                    Log.i(TAG, "importAppData; skipped entry: " + entry.getName());
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // copy reads the ZipInputStream only to the end of the current entry, so each
                    // file gets just its own bytes; an existing file is overwritten.
                    copy(in, out);
                }
            }
        }
        // The zip is deleted only after every entry is written, so an import that throws partway
        // is kept and tried again on the next start.
        zipFile.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Shared by export and import: copies in 8192-byte chunks until read returns -1 and closes
        // neither stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves only openFile; query, insert, update and delete do nothing and
        // report no rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
