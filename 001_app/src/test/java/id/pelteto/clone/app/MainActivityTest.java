/*
 * Drives the main screen through Robolectric and holds static helpers that the list tests reuse.
 * Host state is staged first: preferences mark onboarding as done, installApp registers packages
 * with the shadow package manager, and buildApk writes real APK files. The activity is then
 * started. Because its lists load on other threads, settle or settleUntil runs the main looper in
 * short steps while sleeping in real time. Assertions read the activity's own fields
 * (navigationView, pagerAdapter, viewPager, the tab indexes), and rows, master and findText read
 * what a tab's list fragment shows.
 */
package id.pelteto.clone.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import id.pelteto.clone.app.fragment.MyMasterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ListItemBase;
import util.ViewUtils2;
import util.appcompat.OnboardingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a user meets it: the start, the tabs, the drawer, the badges and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSkipsOnboardingAndRestsOnTheTabs() throws Exception {
        // A new process: the premium offer, and after it the what's-new message, come once per process.
        ReflectionHelpers.setStaticField(MainActivity.class, "premiumPromptShown", false);
        // Idling the main looper for one simulated second runs the hand-off StartActivity
        // schedules, so its next started activity is MainActivity.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(start.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent mainIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Nothing has marked onboarding as done in this test, so the first activity MainActivity
        // starts must be onboarding.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        Intent onboardingIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), onboardingIntent.getComponent().getClassName());
        Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class, onboardingIntent).setup().get();
        onboarding.findViewById(R.id.onboarding_skip).performClick();
        assertTrue(onboarding.isFinishing());
        // Activities built separately do not pass results to each other, so the onboarding result
        // code is handed to MainActivity by hand, and settle then runs what follows it.
        shadowOf(main).receiveResult(onboardingIntent, shadowOf(onboarding).getResultCode(), null);
        settle(main);

        assertTrue(OnboardingActivity.isOnboardingCompleted(main));
        // Titles are compared upper-cased in the English locale, so the check holds whatever case
        // the string resources use; the four tabs must appear in this order.
        assertEquals(Arrays.asList(upper(main, R.string.title_original_apps), upper(main, R.string.title_cloned_apps),
                upper(main, R.string.title_cloned_apks), upper(main, R.string.title_premium_add_ons_donations)), tabTitles(main));
        assertEquals("What's new in 1.5.21", main.navigationView.getMenu().findItem(R.id.whats_new).getTitle().toString());
        // The unpaid user's premium offer: "Maybe later" brings the startup messages.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(main);
        // Dismissing the premium offer lets the startup messages run, which record the version
        // code under "last_version_code"; the asserted value is the one this build writes.
        assertEquals(18122014, PreferenceManager.getDefaultSharedPreferences(main).getInt("last_version_code", 0));
    }

    @Test
    public void drawerItemsOpenPagesAndLinks() throws Exception {
        MainActivity main = startMain();
        main.navigationView.getMenu().performIdentifierAction(R.id.cloned_apks, 0);
        // The cloned APKs position is looked up through getItemPosition rather than fixed, while
        // the premium page is pinned to position 3, the fourth tab.
        assertEquals(main.pagerAdapter.getItemPosition(main.clonedApksTab), main.viewPager.getCurrentItem());
        main.navigationView.getMenu().performIdentifierAction(R.id.premium_add_ons_donations, 0);
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(main.navigationView.getMenu().findItem(R.id.premium_add_ons_donations).isChecked());

        // Drawer items that leave the screen are checked through the next started intent: settings
        // by class, the community item as an ACTION_VIEW link.
        main.navigationView.getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.navigationView.getMenu().performIdentifierAction(R.id.app_cloner_community, 0);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://t.me/joinchat/EXAMPLE_GROUP", link.getDataString());
        main.navigationView.getMenu().performIdentifierAction(R.id.share_app, 0);
        Intent share = shadowOf(main).getNextStartedActivity();
        // The share item starts a wrapping intent, and the text intent inside its EXTRA_INTENT
        // must end with the channel link after a space.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://t.me/example_channel"));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = startMain();
        // Both presses happen with no looper time between them, so the second one falls within the
        // window the first one opened and finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.message_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void badgesCountPendingUpdatesAndInstalls() throws Exception {
        // The clone's meta data names the original package and an older version code (2 against
        // the installed 3), the case the cloned apps badge is expected to count.
        installApp("com.example.one", "One", 3, null, null);
        Bundle meta = new Bundle();
        meta.putString("id.pelteto.clone.app.originalPackageName", "com.example.one");
        meta.putInt("id.pelteto.clone.app.versionCode", 2);
        installApp("com.example.one.clone1", "One Clone", 2, meta, null);
        // An APK written into the app's files directory is what the cloned APKs tab is expected to
        // count.
        buildApk(RuntimeEnvironment.getApplication().getFilesDir(), "com.example.two.clone1", "Two Clone", 1, "");

        MainActivity main = startMain();

        List<String> titles = tabTitles(main);
        // A badge is appended after three spaces, so only the start of each title is fixed.
        assertTrue(titles.get(1), titles.get(1).startsWith(upper(main, R.string.title_cloned_apps) + "   "));
        assertTrue(titles.get(2), titles.get(2).startsWith(upper(main, R.string.title_cloned_apks) + "   "));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(titles.get(1), tabs.getTabAt(1).getText().toString());
        assertEquals(1, main.selectedTabIndex);
        // After start, both the selected and the previous tab index rest on position 1, the cloned
        // apps tab.
        assertEquals(1, main.previousTabIndex);
        // The drawer shows badges as action views on the matching menu items.
        assertNotNull(main.navigationView.getMenu().findItem(R.id.cloned_apps).getActionView());
        assertNotNull(main.navigationView.getMenu().findItem(R.id.cloned_apks).getActionView());
    }

    // --- host helpers, shared with the list tests ---

    /** MainActivity after onboarding was completed, its lists loaded. */
    public static MainActivity startMain() throws Exception {
        // commit() writes synchronously, so the flag is on disk before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("onboarding_completed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        return main;
    }

    /** Runs the main looper while the lists load on their threads. */
    public static void settle(Activity activity) throws Exception {
        // 12 rounds of 300 ms of looper time (about 3.6 s simulated) with 30 ms of real sleep
        // each, so background loaders get real time while their posted results run on the main
        // thread.
        for (int i = 0; i < 12; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(30);
        }
    }

    private static String upper(Activity activity, int res) {
        // The English locale keeps upper-casing independent of the default locale, which other
        // tests change.
        return activity.getString(res).toUpperCase(java.util.Locale.ENGLISH);
    }

    /** Runs the main looper until done holds (at most about 10 s), then lets the screen settle. */
    public static void settleUntil(Activity activity, java.util.function.BooleanSupplier done) throws Exception {
        // At most 50 rounds of 200 ms of looper time plus 50 ms of sleep: about 10 s simulated and
        // 2.5 s real. settle runs afterwards even if done never became true, so callers must
        // assert their own condition.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        settle(activity);
    }

    public static List<String> tabTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.pagerAdapter.getCount(); i++) titles.add(main.pagerAdapter.getPageTitle(i).toString());
        return titles;
    }

    /** The rows of a list page, as shown (label, or section title). */
    public static List<String> rows(ListItemBase tab) {
        // The cast requires the tab's master fragment to be a ListFragment, and each row is its
        // adapter item's string form.
        ListAdapter adapter = ((ListFragment) tab.masterFragment).getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    /** The first text view (depth first) that shows exactly this text, or null. */
    public static View findText(View root, String text) {
        for (TextView view : ViewUtils2.findViewsOfType(root, TextView.class)) {
            // contentEquals compares the characters of the shown CharSequence, so styled text
            // matches on its plain content.
            if (text.contentEquals(view.getText())) return view;
        }
        return null;
    }

        public static MyMasterFragment master(ListItemBase tab) {
        return (MyMasterFragment) tab.masterFragment;
    }

    /** Installs an app in the host; apk (may be null) becomes its source. */
    public static ApplicationInfo installApp(String packageName, String label, int versionCode, Bundle meta, File apk) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionCode = versionCode;
        // The version name is derived from the code, for example 3 gives "1.3".
        packageInfo.versionName = "1." + versionCode;
        packageInfo.lastUpdateTime = System.currentTimeMillis();
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.enabled = true;
        applicationInfo.metaData = meta;
        // The source paths are set only when an APK is given; without one the package has no file
        // behind it.
        if (apk != null) applicationInfo.sourceDir = applicationInfo.publicSourceDir = apk.getPath();
        packageInfo.applicationInfo = applicationInfo;
        // The shadow package manager keeps the package for the rest of the test, so later queries
        // from the app see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        return applicationInfo;
    }

    /** A tiny real APK, made with aapt; metaData is extra XML inside the application element. */
    public static File buildApk(File dir, String packageName, String label, int versionCode, String metaData) throws Exception {
        // The directory is created first because the APK is written inside it as packageName.apk.
        // The manifest is built by string concatenation, so package names and labels must not
        // contain quotes or XML special characters.
        dir.mkdirs();
        return TestApks.build("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1." + versionCode + "\">\n"
                + "  <application android:label=\"" + label + "\">" + metaData + "</application>\n</manifest>\n", new File(dir, packageName + ".apk"));
    }
}
