/*
 * Robolectric tests of exporting and importing a clone's data from the Cloned apps tab's row menu.
 * openMain builds a clone APK with aapt, reads its PackageInfo back, registers it as installed and
 * starts MainActivity. chooseFromRowMenu opens the clone's row popup, picks an item and confirms
 * the info dialog. The paying-user test puts a purchase straight into PurchaseManager's private
 * field, creates CloneSettingsProvider in-process and writes a prefs file. It then answers the
 * file picker with a cache file for export, and again for import.
 */
package id.pelteto.clone.app.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import id.pelteto.clone.app.TestApks;
import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.classes.secondary.start.CloneSettingsProvider;
import id.pelteto.clone.app.purchase.PurchaseManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static id.pelteto.clone.app.MainActivityTest.findText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exporting and importing a clone's data from the Cloned apps tab: a full-version feature (an unpaid
 * user gets the premium prompt and no file picker); a paying user's export is a zip of the clone's
 * data that an import puts back.
 */
@RunWith(RobolectricTestRunner.class)
public class ClonedAppDataTest {
    /**
     * Holds the built APK's folder for each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noPurchases() {
        // the purchase manager is a process-wide single instance: the next test starts a new "process"
        ReflectionHelpers.setStaticField(PurchaseManager.class, "instance", null);
    }

    private MainActivity openMain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_completed", true).commit();
        // Both meta-data entries are read back from the built APK by getPackageArchiveInfo with
        // GET_META_DATA.
        File apk = TestApks.build("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.ap1\" android:versionCode=\"7\"><application android:label=\"Work\">"
                + "<meta-data android:name=\"id.pelteto.clone.app.originalPackageName\" android:value=\"com.example.app\"/>"
                + "<meta-data android:name=\"id.pelteto.clone.app.appClonerClassesVersionCode\" android:value=\"20190306\"/>"
                + "</application></manifest>", new File(temp.newFolder(), "base.apk"));
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_META_DATA);
        // An archive's PackageInfo carries no install path, so sourceDir is pointed at the built
        // file for code that opens the clone's APK.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Ten rounds move the main looper clock by 10 s in total, with short real sleeps so background
     * work can post its results.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    /** Cloned apps → the clone's row menu → the item → OK in the info dialog, which is returned. */
    private AlertDialog chooseFromRowMenu(MainActivity activity, int label) throws Exception {
        // The loop does not break, so the last matching row wins. If nothing matches, row stays -1
        // and getChildAt returns null, so the click throws.
        ListView list = ((ClonedAppsMasterFragment) activity.clonedAppsTab.masterFragment).getListView();
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("com.example.ap1".equals(((AppEntry) list.getItemAtPosition(i)).packageName)) {
                row = i;
            }
        }
        list.getChildAt(row).findViewById(R.id.more).performClick();
        findText(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(label)).performClick();
        // The info dialog must be the newest dialog and must show the export/import message before
        // its OK button is pressed.
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(info.getWindow().getDecorView(), app.getString(R.string.app_data_export_import_message)));
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return info;
    }

    private static void waitForMessage(Activity activity, int message) throws InterruptedException {
        // Polls for up to 200 rounds of 50 ms, about 10 s of real time, and stops as soon as the
        // text shows; the assertion's failure message is the expected text itself.
        for (int i = 0; i < 200 && findText(activity.getWindow().getDecorView(), activity.getString(message)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(activity.getString(message), findText(activity.getWindow().getDecorView(), activity.getString(message)));
    }

    @Test
    public void exportDataAsksUnpaidUserToGoPremium() throws Exception {
        MainActivity activity = openMain();
        AlertDialog info = chooseFromRowMenu(activity, R.string.app_data_export_label);

        Dialog prompt = ShadowDialog.getLatestDialog();
        // The premium prompt is a second dialog opened after OK, not the info dialog itself.
        assertNotSame(info, prompt);
        assertNotNull(findText(prompt.getWindow().getDecorView(), app.getString(R.string.premium_version_features_title)));
        assertNull("no file picker", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payingUserExportsCloneDataToAFileAndImportsItBack() throws Exception {
        MainActivity activity = openMain();
        // the test's own purchase, once the main screen's refresh has read the (empty) purchases
        PurchaseManager manager = PurchaseManager.getInstance(app);
        // Waits up to 100 × 20 ms = 2 s for the field to become non-null before overwriting it.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(manager, "purchases") == null; i++) Thread.sleep(20);
        Map<String, Pair<String, Long>> purchases = new HashMap<>();
        purchases.put("unlock_full_version", Pair.create("order", 0L));
        // The field is swapped while holding the manager's monitor.
        synchronized (manager) {
            ReflectionHelpers.setField(manager, "purchases", purchases);
        }
        // the clone's provider; under Robolectric it runs in this process, so the clone's data dir is this app's
        ProviderInfo provider = new ProviderInfo();
        // The authority is the clone's package name plus the provider's suffix.
        provider.authority = "com.example.ap1.provider.CloneSettingsProvider";
        Robolectric.buildContentProvider(CloneSettingsProvider.class).create(provider);
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/game.xml");
        prefs.getParentFile().mkdirs();
        FileUtils.writeStringToFile(prefs, "<map/>", StandardCharsets.UTF_8);
        // Export target in the cache dir; the same file is later chosen for the import.
        File file = new File(app.getCacheDir(), "com.example.ap1.data");

        chooseFromRowMenu(activity, R.string.app_data_export_label);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Answers the picker with a file URI as if the user had chosen that file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForMessage(activity, R.string.app_data_exported_message);
        // The zip entry path is relative to the data dir; on failure, the assertion message lists
        // every entry.
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("shared_prefs/game.xml");
            assertNotNull(Collections.list(zip.entries()).toString(), entry);
            assertEquals("<map/>", IOUtils.toString(zip.getInputStream(entry), StandardCharsets.UTF_8));
        }
        // Deleting the file makes it observable whether the import brings it back.
        assertTrue(prefs.delete());

        chooseFromRowMenu(activity, R.string.app_data_import_label);
        picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForMessage(activity, R.string.app_data_imported_message);
        // the clone is ended and takes the data in at its next start
        Intent kill = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("id.pelteto.clone.app.KILL_PROCESS", kill.getAction());
        assertEquals("com.example.ap1", kill.getPackage());
        // Right after the import the file is still absent; creating the provider again plays the
        // clone's next start and restores it.
        assertFalse(prefs.exists());
        Robolectric.buildContentProvider(CloneSettingsProvider.class).create(provider);
        assertEquals("<map/>", FileUtils.readFileToString(prefs, StandardCharsets.UTF_8));
    }
}
