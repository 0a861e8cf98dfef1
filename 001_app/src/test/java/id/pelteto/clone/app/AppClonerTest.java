/*
 * Runs the cloning flow end to end under Robolectric. Helper methods build a small source APK from
 * a manifest string, then drive AppCloner through its confirmation dialog with a stub asset
 * provider and wait for onCloneFinished. The tests then open the produced APK and check the
 * renamed package, copied metadata, rewritten manifest entries, stored settings and icon, and
 * signatures. Other checks cover the badge drawn on the launcher icon and confirm that a second
 * clone number writes a separate file. A last test covers the banned-package check.
 */
package id.pelteto.clone.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.android.apksig.ApkVerifier;

import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.asset.ZipAssetStore;
import id.pelteto.clone.app.util.CloneChecker;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppClonerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * One activity serves as the context for every clone, so the cloned APKs land in its files
     * directory.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private File buildSourceApk() throws Exception {
        // No extra application attributes and no resource directory.
        return buildSourceApk("", null);
    }

    /** applicationAttributes go into the application element; res may be null. */
    private File buildSourceApk(String applicationAttributes, File res) throws Exception {
        // The provider name "Files" has no package prefix, while the permission and provider
        // authority start with the package name, so the tests can see how each one is rewritten.
        String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
                + "    package=\"com.example.app\" android:versionCode=\"7\" android:versionName=\"1.0\">\n"
                + "  <uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"28\"/>\n"
                + "  <permission android:name=\"com.example.app.permission.C2D\"/>\n"
                + "  <application android:label=\"Example\" " + applicationAttributes + ">\n"
                + "    <activity android:name=\".MainActivity\">\n"
                + "      <intent-filter>\n"
                + "        <action android:name=\"android.intent.action.MAIN\"/>\n"
                + "        <category android:name=\"android.intent.category.LAUNCHER\"/>\n"
                + "      </intent-filter>\n"
                + "    </activity>\n"
                + "    <provider android:name=\"Files\" android:authorities=\"com.example.app.files\"/>\n"
                + "  </application>\n"
                + "</manifest>\n";
        File apk = new File(temp.newFolder(), "source.apk");
        // With a resource folder, "-S" and its path are passed on to TestApks.build so that those
        // resources are built into the APK.
        return res != null ? TestApks.build(manifest, apk, "-S", res.getPath()) : TestApks.build(manifest, apk);
    }

    /** Through the clone warning, as a user would; returns the files the job reports. */
    private List<File> clone(File sourceApk, CloneSettings settings, final byte[] icon) throws Exception {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = "com.example.app";
        applicationInfo.name = "Example";
        applicationInfo.sourceDir = applicationInfo.publicSourceDir = sourceApk.getPath();
        // Only the launcher icon has content; written assets go to throwaway buffers, and
        // deletions do nothing.
        AssetProvider assets = new AssetProvider() {
            @Override
            public InputStream getInputStream(AssetKey assetKey) {
                return assetKey == AssetKey.LAUNCHER_ICON ? new ByteArrayInputStream(icon) : null;
            }

            @Override
            public OutputStream getOutputStream(AssetKey assetKey) {
                return new ByteArrayOutputStream();
            }

            @Override
            public void deleteAsset(AssetKey assetKey) {
            }
        };
        // A one-element array lets the anonymous subclass hand the file list back to this method.
        final Object[] result = {null};
        new AppCloner(activity, new CloneChecker(activity), applicationInfo, settings, assets) {
            @Override
            public void onCloneFinished(List<File> files) {
                result[0] = files;
            }
        }.confirmCloneWarning();
        // The dialog shown by confirmCloneWarning is the latest dialog; clicking its positive
        // button starts the job.
        Dialog warning = ShadowDialog.getLatestDialog();
        ((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 1200 times at 50 ms, about 60 s in all, and idles the main looper each round
        // so that callbacks the job posts, including onCloneFinished, get to run.
        for (int i = 0; i < 1200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Cloning must have ended, whether or not a result arrived, before the result is checked.
        assertFalse(CloneChecker.isCloningInProgress());
        @SuppressWarnings("unchecked")
        List<File> files = (List<File>) result[0];
        assertNotNull("clone did not finish", files);
        return files;
    }

    @Test
    public void clonesApkWithNewPackageLabelMetaDataSettingsAndSignature() throws Exception {
        File sourceApk = buildSourceApk();
        // The generated source APK must pass this check before it is cloned.
        assertTrue(ApkMetadataReader.isArtCompatible(sourceApk.getPath(), "com.example.app"));
        byte[] icon = {1, 2, 3};
        CloneSettings settings = new CloneSettings();
        settings.name = "Work";
        settings.cloneNumber = 1;
        settings.addPermissions.add("android.permission.INTERNET");

        List<File> files = clone(sourceApk, settings, icon);
        assertEquals(1, files.size());
        File cloneApk = files.get(0);
        // For clone number 1 the package com.example.app becomes com.example.ap1, which also names
        // the output file.
        assertEquals(new File(activity.getFilesDir(), "com.example.ap1.apk"), cloneApk);

        PackageInfo packageInfo = activity.getPackageManager().getPackageArchiveInfo(cloneApk.getPath(),
                PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES | PackageManager.GET_PROVIDERS);
        assertEquals("com.example.ap1", packageInfo.packageName);
        // The version code stays 7 from the source manifest, while the label becomes the clone
        // name.
        assertEquals(7, packageInfo.versionCode);
        assertEquals("Work", String.valueOf(packageInfo.applicationInfo.nonLocalizedLabel));
        Bundle metaData = packageInfo.applicationInfo.metaData;
        assertEquals("com.example.app", metaData.getString("id.pelteto.clone.app.originalPackageName"));
        assertEquals("Work", metaData.getString("id.pelteto.clone.app.name"));
        assertEquals("Example", metaData.getString("id.pelteto.clone.app.originalName"));
        assertEquals(7, metaData.getInt("id.pelteto.clone.app.versionCode"));
        assertEquals(1, metaData.getInt("id.pelteto.clone.app.cloneNumber"));
        // Passing true as the default makes this fail if the key is missing, so the key must be
        // stored as false.
        assertFalse(metaData.getBoolean("id.pelteto.clone.app.ignoreUpdates", true));
        // The relative ".MainActivity" resolves against the original package, not the new one.
        assertEquals("com.example.app.MainActivity", packageInfo.activities[0].name);

        BinaryXml manifest;
        try (ZipFile zipFile = new ZipFile(cloneApk)) {
            manifest = BinaryXml.read(IOUtils.toByteArray(zipFile.getInputStream(zipFile.getEntry("AndroidManifest.xml"))));
        }
        BinaryXml.Element application = manifest.root.getChildren("application").get(0);
        // The authority follows the new package, while the provider class is qualified from
        // "Files" with the original package.
        assertEquals("com.example.ap1.files", application.getChildren("provider").get(0).getString("authorities"));
        assertEquals("com.example.app.Files", application.getChildren("provider").get(0).getString("name"));
        // Permissions the source declares are renamed too, and the added INTERNET permission
        // appears as a uses-permission entry.
        assertEquals("com.example.ap1.permission.C2D", manifest.root.getChildren("permission").get(0).getString("name"));
        assertEquals("android.permission.INTERNET", manifest.root.getChildren("uses-permission").get(0).getString("name"));
        // the clone-side start components come with the secondary classes asset, when it is built
        boolean secondaryClasses = Arrays.asList(activity.getAssets().list("")).contains("secondary.dex");
        // The metadata key must be present exactly when the secondary.dex asset exists in the test
        // build.
        assertEquals(secondaryClasses, metaData.containsKey("id.pelteto.clone.app.appClonerClassesVersionCode"));
        if (secondaryClasses) {
            // Index 1, because the source's own provider comes first.
            assertEquals("com.example.ap1.provider.CloneSettingsProvider", packageInfo.providers[1].authority);
            assertEquals("id.pelteto.clone.app.classes.secondary.start.CloneSettingsProvider", packageInfo.providers[1].name);
            assertEquals(1000, packageInfo.providers[1].initOrder);
            assertTrue(packageInfo.providers[1].exported);
            try (ZipFile zipFile = new ZipFile(cloneApk)) {
                // the source has no code, so the secondary classes are the first dex
                assertNotNull(zipFile.getEntry("classes.dex"));
            }
        }

        // Settings read from the clone must equal those used to make it.
        assertEquals(settings, ApkMetadataReader.readCloneSettingsFromApkFile(activity, cloneApk));
        try (InputStream in = new ZipAssetStore(cloneApk).getInputStream(AssetProvider.AssetKey.LAUNCHER_ICON)) {
            // The clone must carry the stub provider's icon bytes unchanged.
            assertArrayEquals(icon, IOUtils.toByteArray(in));
        }

        ApkVerifier.Result verification = new ApkVerifier.Builder(cloneApk).build().verify();
        assertTrue(verification.getErrors().toString(), verification.isVerified());
        // Both the v1 and v2 signature schemes must verify.
        assertTrue(verification.isVerifiedUsingV1Scheme());
        assertTrue(verification.isVerifiedUsingV2Scheme());
        // Finishing a clone records the source package as recently cloned.
        assertTrue(ApkMetadataReader.getRecentlyClonedPackageNames(PreferenceManager.getDefaultSharedPreferences(activity)).contains("com.example.app"));

        settings.cloneNumber = 2;
        File secondApk = clone(sourceApk, settings, icon).get(0);
        // Clone number 2 gives com.example.ap2, and the first file stays in place because its name
        // differs.
        assertEquals("com.example.ap2", activity.getPackageManager().getPackageArchiveInfo(secondApk.getPath(), 0).packageName);
        assertTrue(cloneApk.exists());
    }

    /**
     * Native graphics mode gives decoded bitmaps real pixels. The source icon is a solid 48×48
     * blue image, and the test reads res/drawable/icon.png back from the clone to look for the
     * badge "w".
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherIconGetsBadge() throws Exception {
        File source = buildSourceApkWithIcon();
        CloneSettings settings = new CloneSettings();
        settings.badge = "w";
        File cloneApk = clone(source, settings, new byte[0]).get(0);
        Bitmap icon = readIcon(cloneApk);
        assertEquals(48, icon.getWidth());
        int changed = 0;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                changed += icon.getPixel(x, y) != Color.BLUE ? 1 : 0;
            }
        }
        // At least one pixel must differ from blue, showing that something was drawn on the icon.
        assertTrue(changed > 0);
        // The source file must be unchanged, and pixel (0, 0) must still be blue in the clone, so
        // the badge does not cover that corner.
        assertEquals(Color.BLUE, readIcon(source).getPixel(0, 0));
        assertEquals(Color.BLUE, icon.getPixel(0, 0));
    }

    private File buildSourceApkWithIcon() throws Exception {
        File res = temp.newFolder("res");
        File drawable = new File(res, "drawable");
        assertTrue(drawable.mkdirs());
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                // Opaque blue in ARGB, the same value as Color.BLUE in the assertions.
                image.setRGB(x, y, 0xff0000ff);
            }
        }
        ImageIO.write(image, "png", new File(drawable, "icon.png"));
        return buildSourceApk("android:icon=\"@drawable/icon\"", res);
    }

    private static Bitmap readIcon(File apk) throws Exception {
        try (ZipFile zipFile = new ZipFile(apk)) {
            byte[] bytes = IOUtils.toByteArray(zipFile.getInputStream(zipFile.getEntry("res/drawable/icon.png")));
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    @Test
    public void bannedAppIsRefused() {
        // The cloning app's own package must be refused, while an ordinary package passes.
        assertFalse(AppCloner.checkNotBanned(activity, "id.pelteto.clone.app", "Clone App"));
        assertTrue(AppCloner.checkNotBanned(activity, "com.example.app", "Example"));
    }
}
