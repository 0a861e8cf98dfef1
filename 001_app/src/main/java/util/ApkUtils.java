/*
 * Reads the minimum SDK level from an APK file's manifest through the apksig library.
 */
package util;

import android.util.Log;

import com.android.apksig.util.DataSources;

import java.io.File;
import java.io.RandomAccessFile;

public class ApkUtils {
    private static final String TAG = "ApkUtils";

    /**
     * The minSdkVersion from the APK's binary AndroidManifest.xml, or -1 when it cannot be read.
     */
    public static int getMinSdkVersion(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            // Written out in full because this class has the same ApkUtils name;
            // try-with-resources closes the file.
            return com.android.apksig.apk.ApkUtils.getMinSdkVersionFromBinaryAndroidManifest(
                    com.android.apksig.apk.ApkUtils.getAndroidManifest(DataSources.asDataSource(file)));
        } catch (Exception e) {
            Log.w(TAG, e);
            return -1;
        }
    }
}
