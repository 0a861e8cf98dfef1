/*
 * Tests the preferences editor against a clone's SharedPreferences. installClone registers a fake
 * clone package whose meta data carries a classes version code. It also routes any bind to the
 * clone's RemoteService component to a RemoteService created in this process, so the clone's
 * preferences are this process's own preference files. open resets the PurchaseManager singleton
 * and starts the editor for the clone, and waitForItems polls until the item group is filled. The
 * tests cover showing values, the donation gate on editing, an edit written with a staged
 * purchase, and the refusal of a clone that lacks a classes version.
 */
package id.pelteto.clone.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import id.pelteto.clone.app.service.RemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Cloned apps tab → "Preferences editor": a clone's preferences read through its RemoteService. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesEditorActivityTest {
    /**
     * The application context owns the preference files that the bound in-process RemoteService
     * reads and writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A clone whose manifest carries the clone classes version, with its RemoteService bound to the one in this build. */
    private void installClone(int classesVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.clone";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // The editor checks this version code; the last test passes 0 and expects to be told to
        // update the clone.
        info.applicationInfo.metaData.putInt("id.pelteto.clone.app.appClonerClassesVersionCode", classesVersion);
        shadowOf(app.getPackageManager()).installPackage(info);
        // Robolectric returns this binder for a bindService to that component, so the editor talks
        // to a real RemoteService running in the test process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.example.clone", "id.pelteto.clone.app.service.RemoteService"),
                Robolectric.buildService(RemoteService.class).create().get().onBind(new Intent()));
    }

    private static PreferenceGroup waitForItems(PreferencesEditorActivity editor) throws InterruptedException {
        PreferenceScreen screen = editor.getPreferenceScreen();
        // Up to 200 polls with 20 ms sleeps, about 4 s real, stopping once the screen holds a
        // second preference whose group has children. If that never happens, the same group is
        // still returned, or getPreference(1) throws, and the assertions fail.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (screen.getPreferenceCount() > 1 && ((PreferenceGroup) screen.getPreference(1)).getPreferenceCount() > 0) break;
            Thread.sleep(20);
        }
        return (PreferenceGroup) screen.getPreference(1);
    }

    private static PreferencesEditorActivity open() {
        // the purchase manager is a process-wide single instance: each test starts a new "process"
        ReflectionHelpers.setStaticField(id.pelteto.clone.app.purchase.PurchaseManager.class, "instance", null);
        // The package name extra is how the editor knows which clone's RemoteService to bind.
        return Robolectric.buildActivity(PreferencesEditorActivity.class,
                new Intent().putExtra("package_name", "com.example.clone")).setup().get();
    }

    @Test
    public void showsTheClonesPreferencesAndEditingNeedsTheMediumDonation() throws Exception {
        // Written in this process, so the clone's service reads it back as the file "game.xml".
        app.getSharedPreferences("game", Context.MODE_PRIVATE).edit().putInt("level", 3).putString("name", "Ann").commit();
        installClone(20190306);
        PreferencesEditorActivity editor = open();

        PreferenceGroup items = waitForItems(editor);
        assertEquals("game.xml", editor.currentPrefsFile);
        // Each entry's key becomes the title and its value, as text, the summary.
        assertEquals(2, items.getPreferenceCount());
        assertEquals("level", items.getPreference(0).getTitle());
        assertEquals("3", items.getPreference(0).getSummary());
        assertEquals("name", items.getPreference(1).getTitle());
        assertEquals("Ann", items.getPreference(1).getSummary());

        // Preference.performClick(PreferenceScreen) is not public API, so a tap on the row is made
        // by reflection.
        ReflectionHelpers.callInstanceMethod(items.getPreference(0), "performClick",
                ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, editor.getPreferenceScreen()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.donation_medium_required_message), ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next assertion can only see the toast from the add-item
        // action.
        ShadowToast.reset();
        ((android.support.v7.widget.Toolbar) ReflectionHelpers.getField(editor, "toolbar")).getMenu().performIdentifierAction(R.id.add_item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.donation_medium_required_message), ShadowToast.getTextOfLatestToast());
        // Neither gated action reached the clone, so the stored value is unchanged.
        assertEquals(3, app.getSharedPreferences("game", Context.MODE_PRIVATE).getInt("level", 0));
    }

    @Test
    public void withTheMediumDonationAnEditIsWrittenIntoTheClone() throws Exception {
        app.getSharedPreferences("game", Context.MODE_PRIVATE).edit().putInt("level", 3).commit();
        installClone(20190306);
        // The singleton is reset and its purchases field filled before the editor is built, so the
        // editor starts already seeing a "donate_medium" purchase.
        ReflectionHelpers.setStaticField(id.pelteto.clone.app.purchase.PurchaseManager.class, "instance", null);
        // the test's own purchase, as the purchase server would have filled it
        java.util.Map<String, android.util.Pair<String, Long>> purchases = new java.util.HashMap<>();
        purchases.put("donate_medium", android.util.Pair.create("order", 0L));
        ReflectionHelpers.setField(id.pelteto.clone.app.purchase.PurchaseManager.getInstance(app), "purchases", purchases);
        PreferencesEditorActivity editor = Robolectric.buildActivity(PreferencesEditorActivity.class,
                new Intent().putExtra("package_name", "com.example.clone")).setup().get();
        PreferenceGroup items = waitForItems(editor);

        ReflectionHelpers.callInstanceMethod(items.getPreference(0), "performClick",
                ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, editor.getPreferenceScreen()));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.EditText value = dialog.findViewById(android.R.id.edit);
        // The edit field may not carry the android.R.id.edit id, so the dialog's view tree is
        // searched for the first EditText.
        if (value == null) value = findEditText(dialog.getWindow().getDecorView());
        assertEquals("3", value.getText().toString());
        value.setText("4x");
        // The stored value is an int, so text that does not parse as one keeps the positive button
        // disabled.
        assertFalse(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
        value.setText("42");
        // Pressing OK with "42" sends the new int through the service, which writes it into the
        // "game" preferences read below.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, app.getSharedPreferences("game", Context.MODE_PRIVATE).getInt("level", 0));
        // Clearing the singleton again keeps the donation from leaking into tests that run later
        // in the same process.
        ReflectionHelpers.setStaticField(id.pelteto.clone.app.purchase.PurchaseManager.class, "instance", null);
    }

    private static android.widget.EditText findEditText(android.view.View view) {
        // Searches depth first and returns the first EditText found, or null if the tree has none.
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aCloneWithoutTheClassesVersionIsToldToUpdateAndTheEditorCloses() {
        installClone(0);
        PreferencesEditorActivity editor = open();
        // Idling runs the classes-version check, which answers with an error dialog instead of
        // loading preferences.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(editor.getString(R.string.update_clone_for_functionality_error_message), message.getText().toString());
        // Confirming the dialog is what finishes the editor.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
