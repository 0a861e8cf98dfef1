/*
 * Tests the four list tabs of MainActivity end to end under Robolectric: original apps, original
 * APK files, cloned apps and cloned APK files. Each test seeds the shadow package manager, shared
 * preferences or app directories through MainActivityTest's static helpers, starts the activity
 * with startMain, and reads each tab's rows as strings with rows. Section headers count as rows.
 * Row actions go through openRowMenu, then clickMenuItem, which finds the popup entry by its
 * label, and clickPositive accepts confirmations. Results are checked through started intents,
 * files on disk, and the rows after settle or settleUntil.
 */
package id.pelteto.clone.app.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import util.ListItemBase;
import util.ViewUtils2;

import static id.pelteto.clone.app.MainActivityTest.buildApk;
import static id.pelteto.clone.app.MainActivityTest.installApp;
import static id.pelteto.clone.app.MainActivityTest.master;
import static id.pelteto.clone.app.MainActivityTest.rows;
import static id.pelteto.clone.app.MainActivityTest.settle;
import static id.pelteto.clone.app.MainActivityTest.settleUntil;
import static id.pelteto.clone.app.MainActivityTest.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four list tabs, used through their rows, row menus and add buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void originalAppsListsSectionsWithSearchAndRowMenu() throws Exception {
        // Alpha gets a real APK file so share and save have bytes to copy; Beta is installed
        // without one.
        File alphaApk = buildApk(Files.createTempDirectory("src").toFile(), "com.example.alpha", "Alpha", 3, "");
        installApp("com.example.alpha", "Alpha", 3, null, alphaApk);
        // The pause gives the two installs different times; the expected Recently installed order
        // puts Beta, installed last, first.
        Thread.sleep(10);
        installApp("com.example.beta", "Beta", 1, null, null);
        // Beta is starred and Alpha marked recently cloned, so each shows in its own section and
        // again under Recently installed and All apps.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("starred_package_names", Collections.singleton("com.example.beta"))
                .putStringSet(ApkMetadataReader.PREF_RECENTLY_CLONED_PACKAGE_NAMES, Collections.singleton("com.example.alpha")).commit();
        MainActivity main = startMain();

        // Headers and app rows come back in one list, each header followed by its apps. Only the
        // first ten rows are compared.
        assertEquals(Arrays.asList("Starred", "Beta", "Recently cloned", "Alpha", "Recently installed", "Beta", "Alpha", "All apps", "Alpha", "Beta"),
                rows(main.originalAppsTab).subList(0, 10));

        MyMasterFragment list = master(main.originalAppsTab);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // setQuery with submit false still filters. The result is three Beta rows and no section
        // headers at all.
        search.setQuery("bet", false);
        settle(main);
        assertEquals(Arrays.asList("Beta", "Beta", "Beta"), rows(main.originalAppsTab));
        // Clearing the query restores the full list before the row menus are used.
        search.setQuery("", false);
        settle(main);

        // Registers a launcher activity for Alpha so Launch has a component to start.
        ComponentName launcher = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // lastIndexOf picks Alpha's row in All apps, the last section. No action below changes the
        // list, so the index stays valid.
        int alpha = rows(main.originalAppsTab).lastIndexOf("Alpha");
        openRowMenu(list, alpha);
        clickMenuItem(R.string.label_launch);
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());

        openRowMenu(list, alpha);
        clickMenuItem(R.string.label_show_app_info);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.alpha", info.getDataString());

        openRowMenu(list, alpha);
        clickMenuItem(R.string.label_uninstall);
        // Uninstall asks for confirmation; its intent is started only after the positive button.
        clickPositive();
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());

        openRowMenu(list, alpha);
        clickMenuItem(R.string.label_share);
        // The started intent wraps the share intent in EXTRA_INTENT, and the APK's URI sits in
        // that inner intent's EXTRA_STREAM.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the URI through the content resolver must give the APK's exact bytes.
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(Files.readAllBytes(alphaApk.toPath()), IOUtils.toByteArray(in));
        }

        openRowMenu(list, alpha);
        clickMenuItem(R.string.label_save);
        // Save starts a picker. Answering it with a file URI in a temp folder must leave a
        // byte-for-byte copy there.
        Intent picker = shadowOf(main).getNextStartedActivity();
        File saved = new File(Files.createTempDirectory("save").toFile(), "Alpha.apk");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        settle(main);
        assertArrayEquals(Files.readAllBytes(alphaApk.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void originalApksListsFilesAddsAndDeletes() throws Exception {
        // Files placed in the originals directory are listed on start; Kept also gets a metadata
        // file that gives its label.
        File dir = ApkMetadataReader.getOriginalApksDirectory(app);
        File keptApk = buildApk(dir, "com.example.kept", "Kept", 1, "");
        FileUtils.writeStringToFile(ApkMetadataReader.getMetadataFile(keptApk), "{\"applicationLabel\":\"Kept\"}", "UTF-8");
        // An unreadable file among the originals leaves the others listed.
        FileUtils.writeStringToFile(new File(dir, "broken.apk"), "not an apk", "UTF-8");
        // From File lies outside the directory and is added through the file picker. Gamma is
        // installed so it can be picked from the installed-apps dialog.
        File fromFile = buildApk(Files.createTempDirectory("dl").toFile(), "com.example.file", "From File", 1, "");
        File installedApk = buildApk(Files.createTempDirectory("inst").toFile(), "com.example.gamma", "Gamma", 2, "");
        installApp("com.example.gamma", "Gamma", 2, null, installedApk);
        MainActivity main = startMain();
        // The toggle moves the view pager to page 1, the original APKs list.
        main.findViewById(R.id.original_apks_toggle).performClick();
        settle(main);
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(rows(main.originalApksTab).toString(), rows(main.originalApksTab).contains("Kept"));
        MyMasterFragment list = master(main.originalApksTab);

        list.getView().findViewById(R.id.add_from_file).performClick();
        // Answers the file picker with From File's URI; settleUntil waits for its row.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fromFile)));
        settleUntil(main, () -> rows(main.originalApksTab).contains("From File"));
        // Adding copies the file into the directory as the package name plus .apk and opens the
        // original-APK detail pane.
        assertTrue(new File(dir, "com.example.file.apk").exists());
        assertTrue(main.originalApksTab.detailFragment instanceof OriginalApksDetailFragment);
        assertTrue(rows(main.originalApksTab).contains("From File"));

        list.getView().findViewById(R.id.add_from_installed_app).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Finds Gamma's entry by its text in the picker list. gamma stays -1 if nothing matches.
        ListView items = picker.getListView();
        int gamma = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) if (String.valueOf(items.getAdapter().getItem(i)).contains("Gamma")) gamma = i;
        items.performItemClick(null, gamma, 0);
        settleUntil(main, () -> rows(main.originalApksTab).contains("Gamma"));
        assertTrue(rows(main.originalApksTab).contains("Gamma"));

        // Serves a third APK from a local HTTP server on a free port (port 0 asks for one) at
        // /app.apk. The full length goes in the response header before the body.
        final byte[] served = Files.readAllBytes(buildApk(Files.createTempDirectory("web").toFile(), "com.example.web", "From Web", 1, "").toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        server.start();
        try {
            // The URL dialog's edit text gets the server address. finally stops the server even if
            // the wait fails.
            list.getView().findViewById(R.id.add_from_url).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) find(input.getWindow().getDecorView(), EditText.class)).setText("http://localhost:" + server.getAddress().getPort() + "/app.apk");
            clickPositive();
            settleUntil(main, () -> rows(main.originalApksTab).contains("From Web"));
        } finally {
            server.stop(0);
        }
        assertTrue(rows(main.originalApksTab).toString(), rows(main.originalApksTab).contains("From Web"));

        // Delete must remove the APK, its metadata file and the row.
        int kept = rows(main.originalApksTab).lastIndexOf("Kept");
        openRowMenu(list, kept);
        clickMenuItem(R.string.label_delete);
        clickPositive();
        settle(main);
        assertFalse(keptApk.exists());
        assertFalse(ApkMetadataReader.getMetadataFile(keptApk).exists());
        assertFalse(rows(main.originalApksTab).contains("Kept"));
    }

    @Test
    public void clonedAppsListsClonesByMetaDataWithTheirMenu() throws Exception {
        installApp("com.example.one", "One", 3, null, null);
        // These meta-data entries name the original package, its version 3 and clone number 1.
        // With them the package is listed in the cloned apps tab and left out of the originals.
        Bundle meta = new Bundle();
        meta.putString("id.pelteto.clone.app.originalPackageName", "com.example.one");
        meta.putInt("id.pelteto.clone.app.versionCode", 3);
        meta.putInt("id.pelteto.clone.app.cloneNumber", 1);
        installApp("com.example.one.clone1", "One Clone", 3, meta, null);
        MainActivity main = startMain();

        // Only Recently installed and All apps appear; no other section has a clone in it.
        assertEquals(Arrays.asList("Recently installed", "One Clone", "All apps", "One Clone"), rows(main.clonedAppsTab));
        assertFalse(rows(main.originalAppsTab).contains("One Clone"));

        MyMasterFragment list = master(main.clonedAppsTab);
        // Position 3 is One Clone's row under All apps.
        openRowMenu(list, 3);
        // The preferences editor gets the clone's package as package_name.
        clickMenuItem(R.string.preferences_editor_title);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.one.clone1", editor.getStringExtra("package_name"));
        openRowMenu(list, 3);
        clickMenuItem(R.string.label_uninstall);
        // Here the uninstall intent is read without accepting any dialog first.
        assertEquals("package:com.example.one.clone1", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void clonedApksListsFilesWithInstallAndDelete() throws Exception {
        // An APK in the app's files directory is listed as a pending install. Its rows show the
        // package name, not the label.
        File apk = buildApk(app.getFilesDir(), "com.example.two.clone1", "Two Clone", 1, "");
        MainActivity main = startMain();
        assertEquals(Arrays.asList(main.getString(R.string.group_pending_installs_title), "com.example.two.clone1",
                main.getString(R.string.label_all_apps), "com.example.two.clone1"), rows(main.clonedApksTab));

        MyMasterFragment list = master(main.clonedApksTab);
        // Row 3 is the file's entry under All apps.
        openRowMenu(list, 3);
        clickMenuItem(R.string.label_install);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install intent's data ends with the APK's path.
        assertTrue(install.getDataString(), install.getDataString().endsWith(apk.getPath()));

        openRowMenu(list, 3);
        clickMenuItem(R.string.label_delete);
        clickPositive();
        settle(main);
        assertFalse(apk.exists());
        // With the only file deleted, the tab has no rows, not even headers.
        assertTrue(rows(main.clonedApksTab).isEmpty());
    }

    @Test
    public void tappingAnAppOpensItsCloneOptions() throws Exception {
        installApp("com.example.alpha", "Alpha", 3, null, null);
        MainActivity main = startMain();
        MyMasterFragment list = master(main.originalAppsTab);
        int alpha = rows(main.originalAppsTab).lastIndexOf("Alpha");
        // Builds the row view from the adapter and passes it to performItemClick, as a tap would.
        View row = list.mAdapter.getView(alpha, null, list.getListView());
        list.getListView().performItemClick(row, alpha, alpha);
        settle(main);
        ListItemBase tab = main.originalAppsTab;
        assertTrue(tab.detailFragment instanceof OriginalAppsDetailFragment);
        assertTrue(tab.detailFragment.isAdded());
        // Opening the detail pane sets the action bar title to the app's label.
        assertEquals("Alpha", main.getSupportActionBar().getTitle().toString());
    }

    // --- helpers ---

    private static void clickPositive() {
        // The latest dialog must be an AlertDialog. After the click, the due looper tasks run so
        // its result is in place.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Gets a fresh view for the position from the adapter rather than the one on screen. The
     * position therefore counts every row, headers included, as rows does. Tapping its more button
     * shows the row popup.
     */
    private static void openRowMenu(MyMasterFragment list, int position) {
        View row = list.mAdapter.getView(position, null, list.getListView());
        row.findViewById(R.id.more).performClick();
    }

    /**
     * Uses the popup most recently shown in the app and clicks the first view whose text equals
     * the label. The asserts make a missing popup or label fail with a message rather than a
     * NullPointerException.
     */
    private void clickMenuItem(int labelRes) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        View item = find(popup.getContentView(), app.getString(labelRes));
        assertNotNull(app.getString(labelRes), item);
        item.performClick();
    }

    /**
     * Delegates to ViewUtils2.findViewOfType for a view of the given type under view.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return ViewUtils2.findViewOfType(view, type);
    }

    /**
     * Depth-first search for the first TextView, subclasses such as buttons included, whose text
     * matches exactly. contentEquals compares characters, so styled text matches too. Returns null
     * when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
