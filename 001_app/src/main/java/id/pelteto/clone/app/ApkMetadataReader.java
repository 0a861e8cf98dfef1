package id.pelteto.clone.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import util.BitmapUtils;
import util.PreferenceStore;

/**
 * Clone metadata: the settings codec (Gson JSON, UTF-8, in ".settings" files, the settings
 * repository and, as the entry CLONE_SETTINGS_ENTRY, in clone APKs), the meta-data keys of clones,
 * the starred and recently cloned lists kept in preferences, and icon helpers.
 */
public class ApkMetadataReader {
    private static final String TAG = "ApkMetadataReader";

    /** Where a clone APK carries its settings; its assets are under ZipAssetStore.ASSET_ENTRY_PREFIX. */
    public static final String CLONE_SETTINGS_ENTRY = "assets/cloneSettings.json";

    /** String set of the package names cloned lately; the cloner adds to it. */
    public static final String PREF_RECENTLY_CLONED_PACKAGE_NAMES = "recently_cloned_package_names";

    /** String set of the resource keys of the starred options. */
    public static final String PREF_STARRED_OPTIONS = "starred_options";

    private static final String PREF_STARRED_PACKAGE_NAMES = "starred_package_names";

    private static final String META_ORIGINAL_PACKAGE_NAME = "id.pelteto.clone.app.originalPackageName";
    private static final String META_VERSION_CODE = "id.pelteto.clone.app.versionCode";

    // Nulls are written too, so a value read back is the value written, also where the default
    // is not null.
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static String sIconPack;
    private static Map<String, String> sIconPackDrawables = Collections.emptyMap();

    public static CloneSettings readCloneSettings(InputStream inputStream) {
        Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        return GSON.fromJson(reader, CloneSettings.class);
    }

    public static CloneSettings read(InputStream inputStream) {
        return readCloneSettings(inputStream);
    }

    /**
     * The stream is flushed, not closed.
     */
    public static void writeCloneSettings(CloneSettings cloneSettings, OutputStream outputStream) throws IOException {
        Writer writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        GSON.toJson(cloneSettings, writer);
        writer.flush();
    }

    public static void write(CloneSettings cloneSettings, OutputStream outputStream) throws IOException {
        writeCloneSettings(cloneSettings, outputStream);
    }

    /**
     * Reads the settings out of a clone APK given as a stream; null when it carries none.
     */
    public static CloneSettings readCloneSettingsFromApkStream(InputStream apkInputStream) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(apkInputStream);
        ZipEntry entry;
        while ((entry = zipInputStream.getNextEntry()) != null) {
            if (CLONE_SETTINGS_ENTRY.equals(entry.getName())) {
                return readCloneSettings(zipInputStream);
            }
        }
        return null;
    }

    /**
     * Reads the settings out of a clone APK file; null when it carries none.
     */
    public static CloneSettings readCloneSettingsFromApkFile(Context context, File apkFile) throws IOException {
        ZipFile zipFile = new ZipFile(apkFile);
        try {
            ZipEntry entry = zipFile.getEntry(CLONE_SETTINGS_ENTRY);
            if (entry == null) {
                return null;
            }
            InputStream inputStream = zipFile.getInputStream(entry);
            try {
                return readCloneSettings(inputStream);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } finally {
            zipFile.close();
        }
    }

    public static CloneSettings readCloneSettings(Context context, File apkFile) throws IOException {
        return readCloneSettingsFromApkFile(context, apkFile);
    }

    /**
     * Takes a clone APK or the folder that holds it (base.apk, else the first APK in it). Returns
     * null when no settings can be read.
     */
    public static CloneSettings readSettings(Context context, File apkFileOrDirectory) {
        try {
            File apkFile = apkFileOrDirectory;
            if (apkFileOrDirectory.isDirectory()) {
                apkFile = new File(apkFileOrDirectory, "base.apk");
                if (!apkFile.exists()) {
                    File[] apkFiles = apkFileOrDirectory.listFiles((dir, name) -> name.endsWith(".apk"));
                    apkFile = apkFiles[0];
                }
            }
            return readCloneSettingsFromApkFile(context, apkFile);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * The package name a clone of packageName gets: the custom package name if set, otherwise the
     * original with its last characters replaced by the clone number, so the length stays the
     * same ("com.example.app", clone 12: "com.example.a12"). Where digits would start the last
     * name segment or give back the original name, letters stand for them (0 = a ... 9 = j), and
     * capitals where those too give back the original.
     */
    public static String getNewPackageName(Context context, String packageName, CloneSettings cloneSettings) {
        if (!TextUtils.isEmpty(cloneSettings.customPackageName)) {
            return cloneSettings.customPackageName;
        }
        String number = Integer.toString(cloneSettings.cloneNumber);
        int start = packageName.length() - number.length();
        int segmentStart = packageName.lastIndexOf('.') + 1;
        if (start < segmentStart) {
            throw new IllegalArgumentException("Package name too short for clone number " + number + ": " + packageName);
        }
        String prefix = packageName.substring(0, start);
        String newPackageName = prefix + number;
        if (start == segmentStart || newPackageName.equals(packageName)) {
            newPackageName = prefix + digitsToLetters(number, 'a');
        }
        if (newPackageName.equals(packageName)) {
            newPackageName = prefix + digitsToLetters(number, 'A');
        }
        return newPackageName;
    }

    /**
     * True when the APK runs only on ART (minSdkVersion 21 or higher), which loads every
     * classesN.dex itself, so added classes need no merging into classes.dex.
     */
    public static boolean isArtCompatible(String apkPath, String packageName) {
        try {
            ZipFile zipFile = new ZipFile(apkPath);
            try {
                ZipEntry entry = zipFile.getEntry("AndroidManifest.xml");
                BinaryXml manifest = BinaryXml.read(IOUtils.toByteArray(zipFile.getInputStream(entry)));
                for (BinaryXml.Element usesSdk : manifest.root.getChildren("uses-sdk")) {
                    BinaryXml.Attr minSdkVersion = usesSdk.getAttr("minSdkVersion");
                    if (minSdkVersion != null) {
                        return minSdkVersion.type == BinaryXml.TYPE_STRING
                                ? !TextUtils.isDigitsOnly(minSdkVersion.raw) || Integer.parseInt(minSdkVersion.raw) >= 21
                                : minSdkVersion.data >= 21;
                    }
                }
            } finally {
                zipFile.close();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return false;
    }

    private static String digitsToLetters(String digits, char zero) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            letters.append((char) (zero + digits.charAt(i) - '0'));
        }
        return letters.toString();
    }

    public static String getOriginalPackageName(Bundle metaData, String packageName) {
        if (metaData != null && metaData.containsKey(META_ORIGINAL_PACKAGE_NAME)) {
            return metaData.getString(META_ORIGINAL_PACKAGE_NAME);
        }
        return packageName;
    }

    /**
     * For a clone the package it was cloned from, for any other app its own package name.
     */
    public static String getOriginalPackageName(ApplicationInfo applicationInfo) {
        return getOriginalPackageName(applicationInfo.metaData, applicationInfo.packageName);
    }

    public static String getSourcePackage(ApplicationInfo applicationInfo) {
        return getOriginalPackageName(applicationInfo);
    }

    /**
     * The installed version code of a package; -1 when it is not installed.
     */
    public static int readVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * For a clone the version code of the original it was made from (its meta-data), otherwise
     * the installed version code; -1 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(META_VERSION_CODE)) {
                return metaData.getInt(META_VERSION_CODE);
            }
        } catch (Exception e) {
            return -1;
        }
        return readVersionCode(context, packageName);
    }

    public static File getOriginalApksDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "original_apks");
        directory.mkdirs();
        return directory;
    }

    public static File getObbDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
    }

    /**
     * The JSON object stored beside an added APK (e.g. its "applicationLabel").
     */
    public static File getMetadataFile(File apkFile) {
        return new File(apkFile.getPath() + ".metadata");
    }

    public static Map<String, Object> readMetadata(File metadataFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(metadataFile), StandardCharsets.UTF_8);
        try {
            return GSON.fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType());
        } finally {
            reader.close();
        }
    }

    public static Set<String> getStarredApps(SharedPreferences preferences) {
        return new HashSet<>(preferences.getStringSet(PREF_STARRED_PACKAGE_NAMES, Collections.<String>emptySet()));
    }

    public static Collection<String> getStarredPackageNames(SharedPreferences preferences) {
        return getStarredApps(preferences);
    }

    public static void setStarredApps(PreferenceStore preferences, Set<String> packageNames) {
        preferences.edit().put(PREF_STARRED_PACKAGE_NAMES, new HashSet<>(packageNames)).apply();
    }

    public static Set<String> getStarredOptions(PreferenceStore preferences) {
        return new HashSet<>(preferences.getStringSet(PREF_STARRED_OPTIONS, Collections.<String>emptySet()));
    }

    public static Collection<String> getRecentlyClonedPackageNames(SharedPreferences preferences) {
        return new HashSet<>(preferences.getStringSet(PREF_RECENTLY_CLONED_PACKAGE_NAMES, Collections.<String>emptySet()));
    }

    public static void clearRecentlyClonedPackageNames(SharedPreferences preferences) {
        preferences.edit().remove(PREF_RECENTLY_CLONED_PACKAGE_NAMES).apply();
    }

    public static void clearRecentlyClonedApps(SharedPreferences preferences) {
        clearRecentlyClonedPackageNames(preferences);
    }

    /**
     * Hue in degrees, saturation and lightness from -1 to 1; all 0 leave the colours unchanged.
     */
    public static ColorFilter createColorFilter(int hue, float saturation, float lightness) {
        float cos = (float) Math.cos(Math.toRadians(hue));
        float sin = (float) Math.sin(Math.toRadians(hue));
        // Rotation of the hue that keeps the luminance (weights 0.213, 0.715, 0.072).
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(1 + saturation);
        matrix.postConcat(saturationMatrix);
        float offset = lightness * 255;
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0}));
        return new ColorMatrixColorFilter(matrix);
    }

    public static Matrix createRotationMatrix(int degrees, int pivotX, int pivotY) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, pivotX, pivotY);
        return matrix;
    }

    public static void setPreferredIconPack(Context context, String iconPack) {
        applyIconPack(context, iconPack);
    }

    /**
     * Loads which drawable the icon pack has for which package (its appfilter, as an XML
     * resource or asset); errors are logged and leave no mapping.
     */
    public static synchronized void applyIconPack(Context context, String iconPack) {
        Map<String, String> drawables = new HashMap<>();
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(iconPack);
            int id = resources.getIdentifier("appfilter", "xml", iconPack);
            XmlPullParser parser;
            InputStream inputStream = null;
            if (id != 0) {
                parser = resources.getXml(id);
            } else {
                inputStream = resources.getAssets().open("appfilter.xml");
                parser = Xml.newPullParser();
                parser.setInput(inputStream, null);
            }
            try {
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                        continue;
                    }
                    // component="ComponentInfo{com.example/com.example.MainActivity}"
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    int start = component == null ? -1 : component.indexOf('{');
                    int end = component == null ? -1 : component.indexOf('/');
                    if (drawable != null && start != -1 && end > start) {
                        String packageName = component.substring(start + 1, end);
                        if (!drawables.containsKey(packageName)) {
                            drawables.put(packageName, drawable);
                        }
                    }
                }
            } finally {
                if (parser instanceof XmlResourceParser) {
                    ((XmlResourceParser) parser).close();
                }
                IOUtils.closeQuietly(inputStream);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        sIconPack = iconPack;
        sIconPackDrawables = drawables;
    }

    /**
     * The icon pack's icon for packageName, or null when the pack has none.
     */
    public static synchronized Bitmap loadIconPackIcon(Context context, String iconPack, String packageName) {
        if (!iconPack.equals(sIconPack)) {
            applyIconPack(context, iconPack);
        }
        String drawable = sIconPackDrawables.get(packageName);
        if (drawable == null) {
            return null;
        }
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(iconPack);
            int id = resources.getIdentifier(drawable, "drawable", iconPack);
            return id != 0 ? BitmapUtils.toBitmap(resources.getDrawable(id)) : null;
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }
}
