/*
 * Exercises the per-app clone-options screen under Robolectric the way a user reaches it.
 * install() registers a package backed by a real aapt-built APK, and open() starts MainActivity
 * and taps that package's row once the background-loaded list shows it. The helpers then tap
 * preferences, dialog rows, popup items and buttons, matching them by visible text. Each
 * interaction ends in idle(), which advances the main looper two seconds so posted and delayed
 * work has run before asserting. Default SharedPreferences and two singletons carry state between
 * steps, and resetSingletons clears the singletons before and after every test. The activity and
 * controller fields keep one MainActivity across several open() calls within a test.
 */
package id.pelteto.clone.app.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import id.pelteto.clone.app.TestApks;
import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.CloneSettingsRepository;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.PurchaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashSet;

import util.PreferenceStore;
import util.ViewUtils2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clone-options screen of an installed app, opened the way a user does: main screen, original
 * apps tab, tap on the app's row.
 */
@RunWith(RobolectricTestRunner.class)
public class CloneOptionsScreenTest {
    /**
     * Installed for every test by setUp; the other packages are installed only by the tests that
     * need them.
     */
    private static final String PACKAGE = "com.example.app";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Its package manager receives install(), and its default preferences hold what the screen
     * stores and what tests assert on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept across open() calls; null makes the next open() build a new MainActivity, as
     * settingsSurviveLeavingAndReopening uses after destroying it.
     */
    private MainActivity activity;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    /**
     * Runs both before and after each test. The static fields are set by name through reflection,
     * so renaming them breaks this only at run time.
     */
    @Before
    @After
    public void resetSingletons() {
        // Singletons keep the context of an earlier test's application.
        ReflectionHelpers.setStaticField(CloneSettingsRepository.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PurchaseManager.class, "instance", null);
    }

    @Before
    public void setUp() throws Exception {
        // Committed before any activity starts, so the main screen opens without the first-run
        // tutorial over it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_completed", true).commit();
        install(PACKAGE);
    }

    private void install(String packageName) throws Exception {
        // A real APK, so code that reads the app's file finds one. Its manifest version values
        // match the PackageInfo fields set below.
        File apk = TestApks.build("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"7\" android:versionName=\"1.0\">"
                + "<application android:label=\"Example\"/></manifest>", new File(temp.newFolder(), "source.apk"));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.versionCode = 7;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Both source paths point at the built APK, so either path leads to the same file.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Example";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        // idleFor also advances the clock, so tasks delayed up to two seconds run, not only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts the main screen and taps the app's row in the original apps tab (the list loads in the background). */
    private MyDetailFragment open(String packageName) throws Exception {
        if (activity == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
        }
        // Polls because the list fills from a background load: up to 300 rounds of 2 s looper time
        // plus 100 ms real sleep, about 30 s of real time at most, before failing.
        for (int attempt = 0; attempt < 300; attempt++) {
            idle();
            ListView list = ((android.support.v4.app.ListFragment) activity.originalAppsTab.masterFragment).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Rows whose item is not an AppEntry never match.
                if (item instanceof id.pelteto.clone.app.AppEntry && packageName.equals(((id.pelteto.clone.app.AppEntry) item).packageName)) {
                    // A fresh row view with position and id both i, as a tap on row i delivers
                    // them.
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    idle();
                    // The detail fragment the click put in place; the cast fails if the tab shows
                    // something else.
                    return (MyDetailFragment) activity.originalAppsTab.detailFragment;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no row for " + packageName);
    }

    /** Opens an option screen (e.g. "Storage options") and returns the list of its dialog. */
    private static ListView openScreen(MyDetailFragment fragment, String title) {
        // Tapping a sub-screen's title opens a dialog holding that sub-screen; the first ListView
        // in its window is returned.
        tap(fragment.getListView(), title);
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return ViewUtils2.findViewOfType(view, type);
    }

    /**
     * Depth-first with a prefix match, so the first title starting with the text wins. For
     * example, "Clon" would hit "Clone number" or "Cloning mode", whichever comes first.
     */
    private static Preference findPreference(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference.getTitle() != null && preference.getTitle().toString().startsWith(title)) return preference;
            if (preference instanceof PreferenceGroup) {
                Preference found = findPreference((PreferenceGroup) preference, title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog has no AppCompat title view.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title != null ? title.getText().toString() : null;
    }

    /** Taps the item with text in the list of the latest dialog. */
    private static void tapInDialog(String text) {
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), text);
    }

    private static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items are Preferences in preference lists or plain CharSequences in choice dialogs;
            // items of any other type are never tapped.
            CharSequence title = item instanceof Preference ? ((Preference) item).getTitle() : item instanceof CharSequence ? (CharSequence) item : null;
            if (title != null && title.toString().startsWith(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void pressDialogButton(int id) {
        // The id is a view id such as android.R.id.button1, the positive button of an alert
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Taps the settings button of the screen's header, then the popup menu item with text. */
    private void settingsMenu(MyDetailFragment fragment, String text) {
        fragment.getView().findViewById(R.id.settings).performClick();
        // The menu opened by the settings button is the latest popup window the application has
        // seen.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View item = findText(popup.getContentView(), text);
        assertNotNull("no menu item " + text, item);
        item.performClick();
        idle();
    }

    private static View findText(View view, String text) {
        // Unlike tap(), this needs the whole text to match exactly and the view to be visible.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The up arrow of the main toolbar, which leaves the options screen. */
    private void leave() {
        // The toolbar's navigation button is a private field, read by reflection.
        View up = (View) ReflectionHelpers.getField(activity.findViewById(R.id.toolbar), "mNavButtonView");
        up.performClick();
        idle();
    }

    @Test
    public void listsOptionsInTheirGroups() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        PreferenceGroup screen = fragment.getPreferenceScreen();
        // Each option is looked up inside its category, found by key, so the test also checks
        // which group it sits in.
        assertNotNull(findPreference((PreferenceGroup) fragment.findPreference("category_launcher_icon"), "Flip icon"));
        assertNotNull(findPreference((PreferenceGroup) fragment.findPreference("category_privacy_options"), "Incognito mode"));
        assertNotNull(findPreference((PreferenceGroup) fragment.findPreference("category_storage_options"), "Preserve expansion files"));
        assertNotNull(findPreference((PreferenceGroup) fragment.findPreference("category_cloning_options"), "Cloning mode"));
        assertNotNull(findPreference(screen, "Name"));
        assertNotNull(findPreference(screen, "Clone number"));
        assertEquals(app.getString(R.string.disable_accessibility_services_summary),
                findPreference(screen, "Disable accessibility services").getSummary().toString());
    }

    @Test
    public void switchOptionFlipsItsField() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        ListView storage = openScreen(fragment, "Storage options");
        tap(storage, "Preserve expansion files");
        // Tapping the row in the sub-screen dialog flips the settings field, and the preference on
        // the main screen reflects it.
        assertTrue(fragment.mCloneSettings.preserveExpansionFiles);
        assertTrue(((android.preference.CheckBoxPreference) findPreference(fragment.getPreferenceScreen(), "Preserve expansion files")).isChecked());
    }

    @Test
    public void dialogOptionStoresTheChosenValue() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        tap(fragment.getListView(), "Cloning mode");
        // Label 1 must map to CloningMode.values()[1], so the label array and the enum have to
        // stay in the same order.
        tapInDialog(app.getResources().getTextArray(R.array.cloning_mode_labels)[1].toString());
        assertEquals(CloneSettings.CloningMode.values()[1], fragment.mCloneSettings.cloningMode);
        // Choosing a mode closes the dialog without any button press.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CheckBoxPreference) findPreference(fragment.getPreferenceScreen(), "Cloning mode")).isChecked());
    }

    @Test
    public void settingsSurviveLeavingAndReopening() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        tap(openScreen(fragment, "Storage options"), "Preserve expansion files");
        // The sub-screen dialog is closed first, so leave() taps the toolbar and not a view
        // covered by the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        leave();
        assertNull(activity.originalAppsTab.detailFragment);
        MyDetailFragment reopened = open(PACKAGE);
        // A new fragment instance, so the value can only come from storage.
        assertNotSame(fragment, reopened);
        assertTrue(reopened.mCloneSettings.preserveExpansionFiles);
        // and leaving the app
        controller.pause().stop().destroy();
        activity = null;
        assertTrue(open(PACKAGE).mCloneSettings.preserveExpansionFiles);
    }

    @Test
    public void nameAndCloneNumber() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        tap(fragment.getListView(), "Name");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Work");
        // android.R.id.button1 is the alert's positive button.
        pressDialogButton(android.R.id.button1);
        assertEquals("Work", fragment.mCloneSettings.name);
        // an empty name goes back to the app's label
        tap(fragment.getListView(), "Name");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("");
        pressDialogButton(android.R.id.button1);
        // An empty name falls back to the label the PackageInfo and manifest give, "Example".
        assertEquals("Example", fragment.mCloneSettings.name);

        tap(fragment.getListView(), "Clone number");
        GridView numbers = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        // Grid position 1 gives clone number 2, so each number is its position plus one; the
        // preference summary shows the number.
        numbers.performItemClick(null, 1, 1);
        idle();
        assertEquals(2, fragment.mCloneSettings.cloneNumber);
        assertEquals("2", findPreference(fragment.getPreferenceScreen(), "Clone number").getSummary().toString());
    }

    @Test
    public void individualSettingsPerCloneNumber() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        tap(fragment.getListView(), "Clone number");
        // The checkbox in the clone-number dialog turns on per-number settings, which puts the
        // package in the "individual_clone_settings" set.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class).performItemClick(null, 2, 2);
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("individual_clone_settings", new HashSet<String>()).contains(PACKAGE));
        assertEquals(3, fragment.mCloneSettings.cloneNumber);
        // Trace: number 3 gets preserveExpansionFiles = true, number 4 shows its own false value,
        // and going back to 3 shows true again.
        tap(openScreen(fragment, "Storage options"), "Preserve expansion files");
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(fragment.mCloneSettings.preserveExpansionFiles);

        tap(fragment.getListView(), "Clone number");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class).performItemClick(null, 3, 3);
        idle();
        assertEquals(4, fragment.mCloneSettings.cloneNumber);
        assertFalse(fragment.mCloneSettings.preserveExpansionFiles);

        tap(fragment.getListView(), "Clone number");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class).performItemClick(null, 2, 2);
        idle();
        assertEquals(3, fragment.mCloneSettings.cloneNumber);
        assertTrue(fragment.mCloneSettings.preserveExpansionFiles);
    }

    @Test
    public void premiumOptionShowsItsDialogForAnUnpaidUser() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        tap(openScreen(fragment, "Privacy options"), "Incognito mode");
        // An unpaid user's tap leaves the field off and opens a dialog titled with the option,
        // holding the test_app_message view.
        assertFalse(fragment.mCloneSettings.incognitoMode);
        assertEquals("Incognito mode", dialogTitle());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.test_app_message));
    }

    @Test
    public void activePremiumOptionBlocksCloningForAnUnpaidUser() throws Exception {
        CloneSettings stored = new CloneSettings();
        stored.incognitoMode = true;
        // Written under "clone_settings_" plus the package before opening, so the screen loads a
        // premium option that is already on.
        new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(app)).editor().put("clone_settings_" + PACKAGE, stored).commit();
        MyDetailFragment fragment = open(PACKAGE);
        assertTrue(fragment.mCloneSettings.incognitoMode);
        // With a premium option active, the clone button shows "Premium options" instead of the
        // clone warning.
        fragment.getView().findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Premium options", dialogTitle());
    }

    @Test
    public void cloneButtonHandsTheSettingsToTheCloner() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        tap(fragment.getListView(), "Cloning mode");
        tapInDialog(app.getResources().getTextArray(R.array.cloning_mode_labels)[1].toString());
        fragment.getView().findViewById(R.id.fab).performClick();
        idle();
        // A non-premium mode lets the clone button reach the clone warning dialog.
        assertEquals(app.getString(R.string.clone_warning_title), dialogTitle());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void starringTheAppAndOptions() throws Exception {
        MyDetailFragment fragment = open(PACKAGE);
        fragment.getView().findViewById(R.id.star).performClick();
        idle();
        // Starring is stored in default preferences, where ApkMetadataReader reads the starred
        // set.
        assertTrue(ApkMetadataReader.getStarredApps(PreferenceManager.getDefaultSharedPreferences(app)).contains(PACKAGE));

        // the master list reloads and the screen is shown anew
        fragment = (MyDetailFragment) activity.originalAppsTab.detailFragment;
        tap(fragment.getListView(), "Choose starred options");
        // The option is checked in the dialog's list, and the positive button confirms the choice.
        tapInDialog("Flip icon");
        pressDialogButton(android.R.id.button1);
        PreferenceGroup starred = (PreferenceGroup) fragment.findPreference("category_starred_options");
        assertNotNull(findPreference(starred, "Flip icon"));
    }

    @Test
    public void copyPasteResetSaveAndLoadSettings() throws Exception {
        // A second package to paste the copied settings into.
        install("com.example.other");
        MyDetailFragment fragment = open(PACKAGE);
        tap(fragment.getListView(), "Cloning mode");
        tapInDialog(app.getResources().getTextArray(R.array.cloning_mode_labels)[1].toString());
        settingsMenu(fragment, "Copy settings");
        assertNotNull(findText(activity.getWindow().getDecorView(), "Settings copied."));

        // save to a file through the picker
        settingsMenu(fragment, "Save settings to file");
        // Saving starts an activity for result; the test answers as the picker would, with a file
        // Uri, and then reads the file back.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        File file = temp.newFile("x.settings");
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(CloneSettings.CloningMode.values()[1], ApkMetadataReader.readCloneSettings(in).cloningMode);
        }

        // loading a file needs premium
        settingsMenu(fragment, "From file");
        // For an unpaid user no picker is started; the latest dialog's positive button reads
        // buy-now instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.label_buy_now), ((android.widget.Button) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).getText().toString());

        settingsMenu(fragment, "Reset settings");
        // Reset goes back to CloningMode.values()[0].
        assertEquals(CloneSettings.CloningMode.values()[0], fragment.mCloneSettings.cloningMode);

        leave();
        MyDetailFragment other = open("com.example.other");
        settingsMenu(other, "Paste settings");
        // Index 1 was copied before the reset, so pasting brings the copied settings, not the
        // reset ones.
        assertEquals(CloneSettings.CloningMode.values()[1], other.mCloneSettings.cloningMode);
    }

    @Test
    public void optionRulesForAndroidVersionAndPackage() throws Exception {
        // Extra packages whose options differ from those of the default package.
        install("com.whatsapp");
        install("com.twitter.android2");
        MyDetailFragment fragment = open(PACKAGE);
        PreferenceGroup storage = (PreferenceGroup) fragment.findPreference("category_storage_options");
        // SDK 35: export/import (SDK <= 19) and sandbox (SDK < 24) are not offered, SDK >= 23 options are
        assertNull(findPreference(storage, "App data export"));
        assertNull(findPreference(storage, "Sandbox external storage"));
        assertNotNull(findPreference((PreferenceGroup) fragment.findPreference("category_notification_options"), "Replace notification icon"));
        assertTrue(findPreference(storage, "Redirect external storage").isEnabled());
        assertNotNull(findPreference((PreferenceGroup) fragment.findPreference("category_cloning_options"), "Twitter login"));

        leave();
        MyDetailFragment blocked = open("com.whatsapp");
        PreferenceGroup blockedStorage = (PreferenceGroup) blocked.findPreference("category_storage_options");
        // The same option that is enabled for the default package is disabled for this package.
        assertFalse(findPreference(blockedStorage, "Redirect external storage").isEnabled());
        leave();
        MyDetailFragment twitter = open("com.twitter.android2");
        // The login option offered for the default package is absent for this package.
        assertNull(findPreference((PreferenceGroup) twitter.findPreference("category_cloning_options"), "Twitter login"));
    }


    @Test
    public void premiumAppBlocksCloningForAnUnpaidUser() throws Exception {
        install("com.google.android.gm");
        MyDetailFragment fragment = open("com.google.android.gm");
        // Clears the dialogs shown while opening, so the latest dialog below is the one the clone
        // button opened.
        ShadowDialog.reset();
        fragment.getView().findViewById(R.id.fab).performClick();
        idle();
        // Cloning this package needs premium: the buy-now dialog shows and the clone warning does
        // not.
        assertEquals(app.getString(R.string.label_buy_now), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).getText().toString());
        assertNotEquals(app.getString(R.string.clone_warning_title), dialogTitle());
    }

    @Test
    public void testAppHasAllOptionsAvailable() throws Exception {
        install("com.alphabetlabs.deviceinfo");
        MyDetailFragment fragment = open("com.alphabetlabs.deviceinfo");
        tap(openScreen(fragment, "Notification options"), "Replace notification text");
        // For this package a premium option opens its own dialog, with the replace_in_title view,
        // even without a purchase.
        assertEquals("Replace notification text", dialogTitle());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.replace_in_title));
    }

    @Test
    public void cloneButtonAddsThePermissionsOfActiveOptions() throws Exception {
        install("com.alphabetlabs.deviceinfo");
        MyDetailFragment fragment = open("com.alphabetlabs.deviceinfo");
        tap(openScreen(fragment, "Networking options"), "Disable mobile data");
        assertTrue(fragment.mCloneSettings.disableMobileData);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        fragment.getView().findViewById(R.id.fab).performClick();
        idle();
        assertEquals(app.getString(R.string.clone_warning_title), dialogTitle());
        // By the time the clone warning shows, the active networking option has added its
        // permission to addPermissions.
        assertTrue(fragment.mCloneSettings.addPermissions.contains("android.permission.ACCESS_NETWORK_STATE"));
    }

    @Test
    public void premiumUserLoadsSettingsFromAFile() throws Exception {
        File file = temp.newFile("y.settings");
        CloneSettings saved = new CloneSettings();
        saved.preserveExpansionFiles = true;
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // The file is written with the same writer used for saved settings, so loading it must
            // restore preserveExpansionFiles.
            ApkMetadataReader.writeCloneSettings(saved, out);
        }
        install("com.alphabetlabs.deviceinfo");
        MyDetailFragment fragment = open("com.alphabetlabs.deviceinfo");
        settingsMenu(fragment, "From file");
        // Unlike the refusal in copyPasteResetSaveAndLoadSettings, opening this package lets From
        // file start the picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertTrue(fragment.mCloneSettings.preserveExpansionFiles);
        // The loaded value shows on the screen's preference, not only in mCloneSettings.
        assertTrue(((CheckBoxPreference) findPreference(fragment.getPreferenceScreen(), "Preserve expansion files")).isChecked());
    }
}
