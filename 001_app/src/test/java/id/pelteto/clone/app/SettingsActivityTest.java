/*
 * Walks through the settings screen as a user reaches it, from MainActivity's drawer, and checks
 * what each setting then does elsewhere. Language choices restart at MainActivity, and the master
 * password locks the next start. Premium items stay gated until a purchase is placed in
 * PurchaseManager. A custom keystore signs the next clone. The install items hand off to system
 * settings or a root check, and the info items show app and device details. Taps go through a
 * reflective performClick, and dialogs come from ShadowDialog with their fields found depth first.
 * The cloning tests build a real APK and run AppCloner until it reports its output files.
 */
package id.pelteto.clone.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.apksig.ApkVerifier;

import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.util.CloneChecker;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.ViewUtils2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's items, tapped as a user would, and what the app then does with each value. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Each test gets a fresh folder for its keystore, output folder and source APK, deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences are the file the settings screen writes, so the assertions read its
     * values directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void systemLanguageAgainAndNoPurchases() {
        util.LocaleHelper.setLanguage("");
        // the purchase manager is a process-wide single instance: the next test starts a new "process"
        ReflectionHelpers.setStaticField(id.pelteto.clone.app.purchase.PurchaseManager.class, "instance", null);
    }

    private static void idle() {
        // idle() runs every task already due on the main looper without moving the clock, so
        // delayed work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the preference's row. */
    static void click(PreferenceActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        // Preference.performClick(PreferenceScreen) is not public API, so the tap is made by
        // reflection, and the looper is drained afterwards so dialogs and toasts exist before the
        // caller looks.
        ReflectionHelpers.callInstanceMethod(preference, "performClick",
                ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, activity.getPreferenceScreen()));
        idle();
    }

    /** Main screen → drawer → "Settings". */
    private SettingsActivity openSettings() {
        // With onboarding marked as done, MainActivity does not send the user to onboarding first.
        prefs.edit().putBoolean("onboarding_completed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.design.widget.NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.settings, 0);
        Intent intent;
        // MainActivity may start other activities before the settings one, so intents are
        // discarded until the settings intent appears. If it never does, getNextStartedActivity
        // returns null and the loop throws a NullPointerException.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!SettingsActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static List<EditText> editTexts(View view, List<EditText> out) {
        // Fields are collected depth first in layout order, so index 0 is the first field in the
        // dialog.
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    @Test
    public void languageIsStoredAppliedAndTheAppRestartsAtMain() {
        SettingsActivity settings = openSettings();
        ListPreference language = (ListPreference) settings.findPreference("language");
        // Entry 1 is English, the row clicked below.
        assertEquals("English", language.getEntries()[1]);

        click(settings, "language");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();

        assertEquals("en", prefs.getString("language", null));
        // The choice is applied both to the JVM default locale and to the application's resource
        // configuration.
        assertEquals(new Locale("en"), Locale.getDefault());
        assertEquals(new Locale("en"), app.getResources().getConfiguration().getLocales().get(0));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry exactly CLEAR_TOP and NEW_TASK, so MainActivity comes up
        // fresh at the top of a task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(settings.isFinishing());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void storedLanguageIsAppliedAgainAtTheNextStart() {
        prefs.edit().putString("language", "en").putBoolean("onboarding_completed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(new Locale("en"), main.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void masterPasswordLocksTheNextStartAndOnlyTheRightPasswordOpens() {
        SettingsActivity settings = openSettings();
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("master_password");
        click(settings, "master_password");
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> fields = editTexts(dialog.getWindow().getDecorView(), new ArrayList<EditText>());
        fields.get(0).setText("secret");
        fields.get(1).setText("other");
        // Differing confirmation text keeps the positive button disabled.
        assertFalse(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        fields.get(1).setText("secret");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The confirmed value is stored under the same key as the checkbox, and the box becomes
        // checked.
        assertEquals("secret", prefs.getString("master_password", null));
        assertTrue(box.isChecked());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The next start of MainActivity launches the lock screen first.
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(MasterPasswordActivity.class.getName(), lock.getComponent().getClassName());

        MasterPasswordActivity lockScreen = Robolectric.buildActivity(MasterPasswordActivity.class, lock).setup().get();
        EditText password = lockScreen.findViewById(R.id.password);
        password.setText("wrong");
        lockScreen.findViewById(R.id.unlock).performClick();
        assertFalse(lockScreen.isFinishing());
        // A wrong password leaves the lock screen open with an error on the field, and back closes
        // it.
        assertEquals(lockScreen.getString(R.string.master_password_wrong_message), String.valueOf(password.getError()));
        lockScreen.onBackPressed();
        assertTrue(lockScreen.isFinishing());

        // A second lock screen is built from the same intent to try the right password.
        lockScreen = Robolectric.buildActivity(MasterPasswordActivity.class, lock).setup().get();
        password = lockScreen.findViewById(R.id.password);
        password.setText("secret");
        lockScreen.findViewById(R.id.unlock).performClick();
        assertTrue(lockScreen.isFinishing());

        // switching the lock off forgets it: the next start opens no lock
        click(settings, "master_password");
        assertFalse(box.isChecked());
        assertFalse(prefs.contains("master_password"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // Every intent queued by this start is drained and checked in turn.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertNotEquals(MasterPasswordActivity.class.getName(), String.valueOf(next.getComponent()));
        }
    }

    @Test
    public void aFingerprintOnlyLockOpensOnARecognisedFinger() {
        android.hardware.fingerprint.FingerprintManager fingerprints =
                (android.hardware.fingerprint.FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        org.robolectric.shadows.ShadowFingerprintManager fingerprint = org.robolectric.shadow.api.Shadow.extract(fingerprints);
        // With hardware reported, the password dialog offers the fingerprint option and the lock
        // screen shows the fingerprint view.
        fingerprint.setIsHardwareDetected(true);
        SettingsActivity settings = openSettings();
        click(settings, "master_password");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's first CheckBox is ticked, and with no password typed, OK still turns the
        // lock on in fingerprint-only mode.
        find(dialog.getWindow().getDecorView(), android.widget.CheckBox.class).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("unlock_using_fingerprint", false));
        assertTrue(((CheckBoxPreference) settings.findPreference("master_password")).isChecked());

        Intent lock = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        MasterPasswordActivity lockScreen = Robolectric.buildActivity(MasterPasswordActivity.class, lock).setup().get();
        // In this mode the password field is gone and only the fingerprint view shows.
        assertEquals(View.GONE, lockScreen.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.fingerprint).getVisibility());
        // A failed scan leaves the lock screen open; only a recognised finger finishes it.
        fingerprint.authenticationFails();
        idle();
        assertFalse(lockScreen.isFinishing());
        fingerprint.authenticationSucceeds();
        idle();
        assertTrue(lockScreen.isFinishing());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return ViewUtils2.findViewOfType(view, type);
    }

    @Test
    public void premiumItemsSayTheyNeedPremiumAndStayOff() {
        SettingsActivity settings = openSettings();
        String message = settings.getString(R.string.option_requires_premium_version_message);
        // The toast is reset before each key, so a toast left by an earlier key cannot satisfy the
        // check.
        for (String key : new String[] {"preferred_icon_pack", "cloned_apps_output_folder", "google_maps_api_key"}) {
            ShadowToast.reset();
            click(settings, key);
            assertEquals(key, message, ShadowToast.getTextOfLatestToast());
            assertFalse(key, ((CheckBoxPreference) settings.findPreference(key)).isChecked());
        }
        // Gated items start no picker and store no values.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(prefs.contains("preferred_icon_pack_package_name"));
        assertFalse(prefs.contains("cloned_apps_output_folder_uri"));

        // opened straight at the maps key, the gate still answers
        ShadowToast.reset();
        // Started with the "google_maps_api_key" extra, the screen goes straight to the maps item
        // and the same gate answers.
        Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("google_maps_api_key", true)).setup();
        idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withPremiumTheItemsStoreTheirValuesAndTheNextCloneIsCopiedToTheFolder() throws Exception {
        android.content.pm.PackageInfo pack = new android.content.pm.PackageInfo();
        pack.packageName = "com.example.icons";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        pack.applicationInfo.nonLocalizedLabel = "Round icons";
        shadowOf(app.getPackageManager()).installPackage(pack);
        // An activity that answers the launcher themes action is what makes the package show up as
        // an icon pack; the test picks row 1 of that list.
        android.content.ComponentName themes = new android.content.ComponentName(pack.packageName, "com.example.icons.Themes");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(themes);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(themes, new android.content.IntentFilter("org.adw.launcher.THEMES"));

        SettingsActivity settings = openSettings();
        // the test's own purchase, once the main screen's refresh has read the (empty) purchases
        id.pelteto.clone.app.purchase.PurchaseManager manager = id.pelteto.clone.app.purchase.PurchaseManager.getInstance(app);
        // Polls up to 100 times at 20 ms, about 2 s, until the field is filled.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(manager, "purchases") == null; i++) Thread.sleep(20);
        java.util.Map<String, android.util.Pair<String, Long>> purchases = new java.util.HashMap<>();
        purchases.put("unlock_full_version", android.util.Pair.create("order", 0L));
        // The write is made while holding the manager's monitor, so it does not interleave with
        // code that synchronizes on the manager.
        synchronized (manager) {
            ReflectionHelpers.setField(manager, "purchases", purchases);
        }
        click(settings, "preferred_icon_pack");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("com.example.icons", prefs.getString("preferred_icon_pack_package_name", null));
        // The summary shows the pack's label taken from nonLocalizedLabel, while the preferences
        // hold its package name.
        assertEquals("Round icons", settings.findPreference("preferred_icon_pack").getSummary());
        assertTrue(((CheckBoxPreference) settings.findPreference("preferred_icon_pack")).isChecked());

        click(settings, "google_maps_api_key");
        Dialog keyDialog = ShadowDialog.getLatestDialog();
        // The key dialog's first EditText takes the key text, which OK stores under the
        // preference's own key.
        editTexts(keyDialog.getWindow().getDecorView(), new ArrayList<EditText>()).get(0).setText("my-maps-key");
        press(keyDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("my-maps-key", prefs.getString("google_maps_api_key", null));
        assertTrue(((CheckBoxPreference) settings.findPreference("google_maps_api_key")).isChecked());

        File folder = temp.newFolder("clones");
        click(settings, "cloned_apps_output_folder");
        Intent picker = shadowOf(settings).getNextStartedActivity();
        // The picker's result is delivered by hand with a file Uri; the stored value is the
        // folder's path and the summary is its name.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        assertEquals(folder.getPath(), prefs.getString("cloned_apps_output_folder_uri", null));
        assertEquals("clones", settings.findPreference("cloned_apps_output_folder").getSummary());
        File clone = cloneExampleApp(settings);
        // The next clone lands in the chosen folder under the same file name AppCloner reported.
        assertTrue(new File(folder, clone.getName()).isFile());
    }

    @Test
    public void customKeystoreSetInSettingsSignsTheNextClone() throws Exception {
        File keystore = new File(temp.getRoot(), "my.p12");
        // keytool from the running JDK makes a PKCS12 store with an RSA key under alias "mine".
        // Merging stderr into stdout lets a single read drain the process before waitFor, and the
        // text serves as the failure message.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "storepass",
                "-alias", "mine", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=Mine")
                .redirectErrorStream(true).start();
        String output = IOUtils.toString(keytool.getInputStream(), StandardCharsets.UTF_8);
        assertEquals(output, 0, keytool.waitFor());

        SettingsActivity settings = openSettings();
        click(settings, "custom_certificate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        // The load button opens a file picker, whose result is delivered by hand with the
        // keystore's Uri.
        dialog.findViewById(R.id.load_keystore_file).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(keystore)));
        idle();
        find(view, Spinner.class).setSelection(2); // PKCS12
        idle();
        // The first field takes the store password and the second the alias.
        List<EditText> fields = editTexts(view, new ArrayList<EditText>());
        fields.get(0).setText("storepass");
        fields.get(1).setText("mine");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(((CheckBoxPreference) settings.findPreference("custom_certificate")).isChecked());

        File cloneApk = cloneExampleApp(settings);
        ApkVerifier.Result verification = new ApkVerifier.Builder(cloneApk).build().verify();
        // ApkVerifier checks the clone's signatures, and the first signer must hold the
        // certificate stored under "mine".
        assertTrue(verification.getErrors().toString(), verification.isVerified());
        KeyStore mine = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            mine.load(in, "storepass".toCharArray());
        }
        assertEquals(mine.getCertificate("mine"), verification.getSignerCertificates().get(0));
    }

    /**
     * Builds a minimal APK, points an ApplicationInfo at it and runs AppCloner with clone number
     * 1. The asset provider supplies no input and discards output. The helper confirms the warning
     * dialog and then polls up to 1200 times at 50 ms, about 60 s real, until onCloneFinished
     * reports files, returning the first one.
     */
    private File cloneExampleApp(Activity activity) throws Exception {
        File apk = TestApks.build("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.app\" android:versionCode=\"1\"><application android:label=\"Example\"/></manifest>",
                new File(temp.getRoot(), "source.apk"));
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.example.app";
        info.sourceDir = info.publicSourceDir = apk.getPath();
        CloneSettings settings = new CloneSettings();
        settings.cloneNumber = 1;
        AssetProvider assets = new AssetProvider() {
            @Override
            public InputStream getInputStream(AssetKey assetKey) {
                // null means no asset is supplied for any key.
                return null;
            }

            @Override
            public OutputStream getOutputStream(AssetKey assetKey) {
                // Whatever is written to an asset is kept in memory and then dropped.
                return new ByteArrayOutputStream();
            }

            @Override
            public void deleteAsset(AssetKey assetKey) {
            }
        };
        final List<File> result = new ArrayList<>();
        new AppCloner(activity, new CloneChecker(activity), info, settings, assets) {
            @Override
            public void onCloneFinished(List<File> files) {
                result.addAll(files);
            }
        }.confirmCloneWarning();
        // confirmCloneWarning only shows a dialog; cloning starts when its positive button is
        // pressed.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 1200 && result.isEmpty(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertFalse("clone did not finish", result.isEmpty());
        return result.get(0);
    }

    @Test
    public void installingItemsHandTheirRequestsToTheSystem() {
        SettingsActivity settings = openSettings();
        click(settings, "install_automatically");
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming the install-automatically dialog opens the system accessibility settings, and
        // the box stays unchecked.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        assertFalse(((CheckBoxPreference) settings.findPreference("install_automatically")).isChecked());

        // no root shell on this host: the box stays off and the user is told
        click(settings, "install_using_root");
        // The root check answers asynchronously, so the test polls up to 100 times at 20 ms for
        // its toast. The sleep's exception is wrapped because the test method declares none.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(settings.getString(R.string.root_not_available_message), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBoxPreference) settings.findPreference("install_using_root")).isChecked());
    }

    @Test
    public void infoItemsShowTheAppAndDeviceAndOpenTheirPages() {
        // The app's own package info is edited before the settings screen reads it; only the year
        // is checked in build_date.
        android.content.pm.PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.versionName = "1.2.3";
        own.versionCode = 26011509; // built 2026-01-15 09h
        SettingsActivity settings = openSettings();
        assertEquals("1.2.3", settings.findPreference("app_version").getSummary());
        assertTrue(String.valueOf(settings.findPreference("build_date").getSummary()).contains("2026"));
        assertEquals(android.os.Build.VERSION.RELEASE, String.valueOf(settings.findPreference("android_version").getSummary()));

        click(settings, "device_id");
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is a prefix of the summary, so the summary may show more than the id
        // itself.
        assertTrue(String.valueOf(settings.findPreference("device_id").getSummary()).startsWith(String.valueOf(clipboard.getText())));
        assertEquals(settings.getString(R.string.device_id_copied_message), ShadowToast.getTextOfLatestToast());

        click(settings, "terms");
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://vendor.example/terms/", terms.getDataString());
        click(settings, "app_copyright");
        assertEquals(util.appcompat.OnboardingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
