/*
 * Runs the clone update flow under Robolectric against APKs built for the test.
 * installOriginalAndClone builds and installs version 7 of an original app, clones it with
 * AppCloner as Work with clone number 1, and installs the output. A test then installs version 8
 * and sends UpdateReceiver a package-replaced broadcast. The notification's intent opens
 * UpdateActivity, whose dialogs are accepted in turn while bounded loops wait for work posted to
 * the main looper. The new APK is checked for version 8, the clone's settings and the same signer
 * as the installed clone.
 */
package id.pelteto.clone.app.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import id.pelteto.clone.app.TestApks;
import id.pelteto.clone.app.AppCloner;
import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.ZipAssetStore;
import id.pelteto.clone.app.util.CloneChecker;

import com.android.apksig.ApkVerifier;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Updating a clone whose original has a new version: the notification, the update screen, and
 * the re-clone with the settings read from the installed clone.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCloneTest {
    /**
     * Gives each test fresh folders for the APKs it builds, removed after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The original app's APK at the given version (it has no Application class, as most apps do). */
    private File originalApk(int versionCode) throws Exception {
        // Only versionCode varies between calls. Each call writes base.apk into a new folder, so
        // versions 7 and 8 never overwrite each other.
        return TestApks.build("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.app\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1.0\">"
                + "<uses-sdk android:minSdkVersion=\"21\"/><application android:label=\"Example\"/></manifest>",
                new File(temp.newFolder(), "base.apk"));
    }

    /** The host installs the APK as it is (meta-data included). */
    private void hostInstalls(File apk) {
        // Reading with GET_META_DATA keeps the clone's manifest meta-data on the installed
        // package.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_META_DATA);
        // Both source paths point at this file, so lookups of the installed app's APK find it.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Runs due looper tasks and sleeps 50 ms per round until result[0] is set, for at most 1200
     * rounds, about a minute of real time. On timeout it returns quietly and leaves the caller to
     * fail on the null.
     */
    private static void idleUntil(Object[] result) throws InterruptedException {
        for (int i = 0; i < 1200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Same bounded wait, ending once the latest dialog is showing with the given title. Otherwise
     * the test fails with the latest dialog and its message text.
     */
    private static void idleUntilDialogTitled(Activity activity, int title) throws InterruptedException {
        String text = activity.getString(title);
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && text.equals(title(dialog))) {
                return;
            }
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        fail("no dialog " + text + "; latest: " + dialog + " " + (message != null ? message.getText() : null));
    }

    /**
     * Reads the alert title view by its support library id. Returns null when the dialog has none.
     */
    private static String title(Dialog dialog) {
        TextView title = dialog.findViewById(R.id.alertTitle);
        return title != null ? String.valueOf(title.getText()) : null;
    }

    /** Original 7 installed, and its clone "Work" (clone number 1) made from it and installed. */
    private void installOriginalAndClone() throws Exception {
        File original = originalApk(7);
        hostInstalls(original);
        // AppCloner is given a plain activity, since no app screen is involved in this step.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloneSettings settings = new CloneSettings();
        settings.name = "Work";
        settings.cloneNumber = 1;
        // A one-element array lets the anonymous subclass hand back the output files, because a
        // captured local must be effectively final.
        final Object[] result = {null};
        new AppCloner(activity, new CloneChecker(activity), app.getPackageManager().getPackageArchiveInfo(original.getPath(), 0).applicationInfo,
                settings, new ZipAssetStore(original)) {
            @Override
            public void onCloneFinished(List<File> files) {
                result[0] = files;
            }
        }.startCloneTask();
        idleUntil(result);
        // The first output file is moved into a fresh base.apk and installed, as the host would
        // install the clone.
        File installed = new File(temp.newFolder(), "base.apk");
        @SuppressWarnings("unchecked")
        File cloned = ((List<File>) result[0]).get(0);
        FileUtils.moveFile(cloned, installed);
        hostInstalls(installed);
    }

    /**
     * Finds the active notification whose id equals the hash code of the clone's package name, or
     * returns null.
     */
    private Notification updateNotification() {
        for (android.service.notification.StatusBarNotification n : notifications.getActiveNotifications()) {
            if (n.getId() == "com.example.ap1".hashCode()) {
                return n.getNotification();
            }
        }
        return null;
    }

    /**
     * Takes the saved intent behind the notification's content PendingIntent, checks that it
     * targets UpdateActivity for the clone, then starts that activity with it.
     */
    private UpdateActivity openFromNotification() {
        Intent intent = shadowOf(updateNotification().contentIntent).getSavedIntent();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.ap1", intent.getStringExtra("package_name"));
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    @Test
    public void notificationForCloneOfChangedOriginalOpensUpdateScreen() throws Exception {
        installOriginalAndClone();
        // The original is still at version 7, the one the clone was made from, so this broadcast
        // must post nothing.
        new UpdateReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED));
        assertNull("same version: no update pending", updateNotification());

        // Once version 8 replaces the original, the next broadcast must post the re-clone
        // notification.
        hostInstalls(originalApk(8));
        new UpdateReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED));
        assertEquals(app.getString(R.string.reclone_notification_message), shadowOf(updateNotification()).getContentText());

        UpdateActivity activity = openFromNotification();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_clone_label), title(dialog));
        // safe update is an add-on: unpaid, the tick is taken back and the reason shown
        CheckBox safeUpdate = dialog.findViewById(R.id.safe_update);
        safeUpdate.performClick();
        assertFalse(safeUpdate.isChecked());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.safe_update_message).getVisibility());
    }

    @Test
    public void updateReclonesWithTheClonesOwnSettings() throws Exception {
        installOriginalAndClone();
        hostInstalls(originalApk(8));
        new UpdateReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED));
        UpdateActivity activity = openFromNotification();
        // The installed clone's path is read before updating, so the signers can be compared
        // afterwards.
        String installedClone = app.getPackageManager().getApplicationInfo("com.example.ap1", 0).publicSourceDir;

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the update dialog leads to a clone warning. Accepting that warning runs the
        // clone until the app-cloned dialog shows.
        idleUntilDialogTitled(activity, R.string.clone_warning_title);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntilDialogTitled(activity, R.string.app_cloned_title);

        // The output is the package name plus .apk in the files directory.
        File updated = new File(app.getFilesDir(), "com.example.ap1.apk");
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(updated.getPath(), PackageManager.GET_META_DATA);
        assertEquals("com.example.ap1", info.packageName);
        assertEquals(8, info.versionCode);
        // Work must come back both from the manifest meta-data and through
        // readCloneSettingsFromApkFile.
        assertEquals("Work", info.applicationInfo.metaData.getString("id.pelteto.clone.app.name"));
        assertEquals("Work", ApkMetadataReader.readCloneSettingsFromApkFile(app, updated).name);
        // The update must be signed with exactly the installed clone's certificates, since Android
        // installs an update over an app only with matching signers.
        List<java.security.cert.X509Certificate> key = new ApkVerifier.Builder(updated).build().verify().getSignerCertificates();
        assertFalse(key.isEmpty());
        assertEquals(new ApkVerifier.Builder(new File(installedClone)).build().verify().getSignerCertificates(), key);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the last dialog starts the install intent for the new file.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(updated.getPath(), install.getData().getPath());
        // the update screen closes when the clone is done, and its focus check stops
        assertTrue(activity.isFinishing());
        // After one more second of looper time nothing is queued, so no repeating task is left
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(java.time.Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
