/*
 * Reads the installed app's APK and collects its manifest and dex bytes. ActionMatcher's
 * constructor then works over that one block of code. readCode opens the APK file that
 * PackageUtils.getApkFile gives for the package. It appends the matching zip entries one after
 * another, in the zip's own entry order.
 */
package id.pelteto.clone.app.util;

import id.pelteto.clone.app.ActionMatcher;
import id.pelteto.clone.app.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

import util.PackageUtils;

/**
 * An ActionMatcher over an installed app: it searches the app's manifest and dex files, unpacked
 * from its APK.
 */
public class CompatibilityCheckerImpl extends ActionMatcher {

    public CompatibilityCheckerImpl(String packageName) throws IOException {
        super(readCode(packageName));
    }

    private static byte[] readCode(String packageName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The APK is found through MainActivity's current instance, so an instance must exist when
        // the constructor is called.
        ZipFile zipFile = new ZipFile(PackageUtils.getApkFile(MainActivity.getInstance(), packageName));
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The manifest matches only under its exact name at the zip's root, while ".dex"
                // matches at any depth, e.g. both classes.dex and classes2.dex.
                if (entry.getName().equals("AndroidManifest.xml") || entry.getName().endsWith(".dex")) {
                    IOUtils.copy(zipFile.getInputStream(entry), out);
                }
            }
        } finally {
            // The zip is closed even when a copy throws; the IOException still reaches the
            // constructor's caller.
            zipFile.close();
        }
        return out.toByteArray();
    }
}
