/*
 * Checks that the anti memory thrashing dialog keeps a broadcast toggle only for broadcasts that
 * the target app's manifest registers a receiver for. A test APK is built with one receiver and
 * registered with Robolectric's package manager. The dialog is then built for that app with both
 * toggles switched on in the CloneSettings, and its private settings field is read back.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import id.pelteto.clone.app.TestApks;
import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.dialog.AntiMemoryThrashingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The anti memory thrashing option asks the app's own bytes which of the broadcasts it listens to. */
@RunWith(RobolectricTestRunner.class)
public class CompatibilityCheckerImplTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Builds an APK whose only receiver, .R, listens to the given action. It then installs a
     * PackageInfo whose source and public source paths point at that APK, so code that opens the
     * app's own file finds this one.
     */
    private void install(String packageName, String action) throws Exception {
        File apk = TestApks.build("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\"><application><receiver android:name=\".R\"><intent-filter><action android:name=\""
                + action + "\"/></intent-filter></receiver></application></manifest>", new File(temp.getRoot(), "app.apk"));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void anAppListeningToConnectivityChangesGetsOnlyThatToggle() throws Exception {
        install("com.example.net", "android.net.conn.CONNECTIVITY_CHANGE");
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_completed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CloneSettings settings = new CloneSettings();
        // Both toggles start on, but the app listens only to connectivity changes, so the dialog
        // is expected to keep that toggle and clear the picture and video one as unsupported.
        settings.disableConnectivityChangeEvents = true;
        settings.disableNewPictureVideoEvents = true;

        AntiMemoryThrashingDialog dialog = new AntiMemoryThrashingDialog(main, settings, "com.example.net");
        AntiMemoryThrashingDialog.AntiMemoryThrashingSettings state = ReflectionHelpers.getField(dialog, "settings");
        assertTrue(state.connectivitySupported);
        assertTrue(state.disableConnectivityChangeEvents);
        assertFalse(state.newPictureVideoSupported);
        assertFalse(state.disableNewPictureVideoEvents);
    }
}
