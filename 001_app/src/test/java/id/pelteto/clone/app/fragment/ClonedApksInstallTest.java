/*
 * Robolectric tests that drive MainActivity's Cloned APKs tab. Each test writes clone APKs into
 * the app's files dir before start() builds the activity and idles until the list loaders have
 * run. Tests then click rows, action-mode items or the row popup, and installIntents() drains and
 * checks the install intents the activity started. hostInstalls() plays the system installer by
 * registering the package with the shadow package manager and broadcasting PACKAGE_ADDED. After
 * each step the tests check activity.previousTabIndex, which the assertions tie to the count of
 * APKs not yet installed (2, then 1, then 0), along with the APK file and notifications.
 */
package id.pelteto.clone.app.fragment;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import id.pelteto.clone.app.TestApks;
import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static id.pelteto.clone.app.MainActivityTest.findText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Cloned APKs tab from the start: installing pending clone APKs through the system installer,
 * the pending badge, deleting the APK once installed, and reverting a safe update.
 */
@RunWith(RobolectricTestRunner.class)
public class ClonedApksInstallTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Committed before each test, and so before start() builds the activity, so the activity
        // reads the flag as already set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_completed", true).commit();
    }

    /** A clone APK built with aapt into the given file. */
    private File cloneApk(File apk, String packageName, int versionCode) throws Exception {
        // Every clone here names com.example.app as its original package through this meta-data
        // entry; only the package name and version code vary.
        return TestApks.build("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1.0\">"
                + "<application android:label=\"Clone\">"
                + "<meta-data android:name=\"id.pelteto.clone.app.originalPackageName\" android:value=\"com.example.app\"/>"
                + "</application></manifest>", apk);
    }

    private File cloneApk(String packageName) throws Exception {
        // A pending APK lives at <filesDir>/<package>.apk with version 7, the same versionCode
        // that hostInstalls gives the installed package.
        return cloneApk(new File(app.getFilesDir(), packageName + ".apk"), packageName, 7);
    }

    /** Lets the list loaders (worker threads) finish; the clock moves on by 2 s. */
    private void idle() throws InterruptedException {
        // Real sleeps let the worker threads post their results and idleFor then runs those posts;
        // 10 rounds of 200 ms make the 2 s.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    private ClonedApksMasterFragment start() throws InterruptedException {
        // setup() takes the activity through create, start and resume, and idle() then waits for
        // the tab's lists to fill.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return (ClonedApksMasterFragment) activity.clonedApksTab.masterFragment;
    }

    /** The host's installer adds the package (installed after the APK was written) and says so. */
    private void hostInstalls(String packageName) throws InterruptedException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 7;
        // The extra 1000 ms keeps the install time later than the APK's write time, even when both
        // happen within the same second.
        info.lastUpdateTime = System.currentTimeMillis() + 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.nonLocalizedLabel = "Clone";
        shadowOf(app.getPackageManager()).installPackage(info);
        // A launcher activity gives the clone a launch target; the first test checks that Launch
        // starts this package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The broadcast carries a package: URI as the installer's would, and idle() lets the
        // receivers and list reloads finish.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
    }

    /** The APK paths of the system installer intents started since the last call, in start order. */
    private List<String> installIntents() {
        List<String> paths = new ArrayList<>();
        // Every started activity is drained, and each one must be an install intent whose content
        // URI comes from the app's ApkProvider authority.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, next.getAction());
            assertEquals("content", next.getData().getScheme());
            assertEquals(app.getPackageName() + ".provider.ApkProvider", next.getData().getAuthority());
            paths.add(0, next.getData().getPath()); // the host hands out the latest first
        }
        return paths;
    }

    /**
     * One package can match more than one row, so withButton chooses between an entry with button
     * text and one without; the first match wins. Callers pass the result to getChildAt, which
     * lines up with adapter positions only while position 0 is the first visible row.
     */
    private int rowOf(ClonedApksMasterFragment master, String packageName, boolean withButton) {
        for (int i = 0; i < master.getListAdapter().getCount(); i++) {
            AppEntry entry = (AppEntry) master.getListAdapter().getItem(i);
            if (packageName.equals(entry.packageName) && (entry.getButtonText() != null) == withButton) {
                return i;
            }
        }
        throw new AssertionError("no row for " + packageName);
    }

    @Test
    public void installOnePendingApkThenBadgeDropsWhenHostInstallsIt() throws Exception {
        File one = cloneApk("com.example.ap1");
        cloneApk("com.example.ap2");
        ClonedApksMasterFragment master = start();
        // With two pending APKs the value is 2.
        assertEquals(2, activity.previousTabIndex);

        View row = master.getListView().getChildAt(rowOf(master, "com.example.ap1", true));
        findText(row, app.getString(R.string.label_install)).performClick();
        // Clicking Install on one row starts exactly one installer intent, for ap1's file.
        assertEquals(Arrays.asList(one.getPath()), installIntents());

        hostInstalls("com.example.ap1");
        // One of the two APKs is installed, so the value drops from 2 to 1.
        assertEquals(1, activity.previousTabIndex);
        assertTrue("the APK stays unless the setting says so", one.exists());
        String installed = app.getString(R.string.app_installation_success_message, "Clone");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The label "Clone" in the message comes from nonLocalizedLabel in hostInstalls.
        assertEquals(installed, shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());
        // the "installed" message launches the clone and takes the notification away
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, installed));
        findText(root, app.getString(R.string.label_launch)).performClick();
        assertEquals("com.example.ap1", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void installAllSelectedPendingApks() throws Exception {
        File one = cloneApk("com.example.ap1");
        File two = cloneApk("com.example.ap2");
        ClonedApksMasterFragment master = start();
        ListView list = master.getListView();
        int row = rowOf(master, "com.example.ap1", false);
        // Long-clicking a row opens the action mode, and Select all followed by Install then acts
        // on every row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        master.mActionModeHelper.onActionItemClicked(new RoboMenuItem(R.id.select_all));
        master.mActionModeHelper.onActionItemClicked(new RoboMenuItem(R.id.install));
        // Both files are handed to the installer in selection order, ap1 first.
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), installIntents());

        hostInstalls("com.example.ap1");
        hostInstalls("com.example.ap2");
        assertEquals(0, activity.previousTabIndex);
    }

    @Test
    public void deleteApkAfterInstallSettingRemovesTheApk() throws Exception {
        // Set before start() so the setting is in place when the install broadcast arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("delete_apk_after_install", true).commit();
        File one = cloneApk("com.example.ap1");
        start();
        hostInstalls("com.example.ap1");
        assertFalse(one.exists());
        assertEquals(0, activity.previousTabIndex);
    }

    @Test
    public void revertSafeUpdateRestoresTheBackupAndInstallsIt() throws Exception {
        File apk = cloneApk("com.example.ap1");
        // The backup sits beside the APK with the .bak suffix and version 5, against 7 for the
        // current APK.
        File backup = cloneApk(new File(app.getFilesDir(), "com.example.ap1.apk.bak"), "com.example.ap1", 5);
        // The backup's bytes are read now because the revert removes the backup file.
        byte[] backupBytes = FileUtils.readFileToByteArray(backup);
        // The package is installed before the activity starts, so nothing is pending and the value
        // is 0.
        hostInstalls("com.example.ap1");
        ClonedApksMasterFragment master = start();
        assertEquals(0, activity.previousTabIndex);

        ListView list = master.getListView();
        int row = rowOf(master, "com.example.ap1", false);
        list.getChildAt(row).findViewById(R.id.more).performClick();
        // The row's "more" button opens a popup, and the revert item is looked up in the latest
        // popup window.
        View revert = findText(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.add_on_safe_update_revert_label));
        revert.performClick();

        // The backup has replaced the APK: the .bak file is gone, the APK holds its bytes, and one
        // install intent is started for it.
        assertFalse(backup.exists());
        assertArrayEquals(backupBytes, FileUtils.readFileToByteArray(apk));
        assertEquals(Arrays.asList(apk.getPath()), installIntents());
    }
}
