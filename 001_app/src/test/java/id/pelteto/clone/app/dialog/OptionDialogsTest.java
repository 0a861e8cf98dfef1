/*
 * Drives the option dialogs inside a Robolectric-built AppCompat activity. Each test fills a fresh
 * CloneSettings, shows a dialog builder through show(), finds its widgets by walking the content
 * view with views(), edits them and presses a button through press(). Every interaction is
 * followed by idle(), so that listener and button work queued on the main looper has run before
 * the asserts read the settings. Widgets are picked by type and by position in depth-first order,
 * so a layout that reorders its checkboxes, fields or radios changes what each index points to.
 */
package id.pelteto.clone.app.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.settings.info.OverrideSharedPreferencesItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Option dialogs hosted by an AppCompat activity: they show CloneSettings, OK writes the edits, Cancel writes nothing. */
@RunWith(RobolectricTestRunner.class)
public class OptionDialogsTest {
    private AppCompatActivity activity;
    private CloneSettings settings;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // The theme is set on the host because the support AlertDialogs built later from this
        // context resolve their AppCompat attributes through it.
        activity.setTheme(R.style.AppTheme);
        // A new CloneSettings for each test, so one test's writes never reach the next.
        settings = new CloneSettings();
    }

    private AlertDialog show(AlertDialog.Builder builder) {
        // builder.show() both creates and shows the dialog; getButton in press() returns null for
        // a dialog that was never created.
        AlertDialog dialog = builder.show();
        idle();
        return dialog;
    }

    private void idle() {
        // Runs what is queued on the main looper; skipping it leaves listener effects, such as
        // hiding a row or writing settings, not yet applied when asserting.
        shadowOf(activity.getMainLooper()).idle();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Pre-order walk: the view itself comes first, then each child subtree in child order, so
     * index 0 is the first match in layout order; searching for TextView also returns EditTexts
     * and CheckBoxes, which subclass it.
     */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    private static View content(AlertDialog dialog) {
        // android.R.id.content is the dialog window's content frame; every widget search starts
        // from it.
        return dialog.findViewById(android.R.id.content);
    }

    // Checkbox + text (ItemBinding): shows the values, OK writes both, Cancel writes nothing.
    @Test
    public void toastFilterShowsValuesOkWritesCancelDoesNot() {
        // Set before the dialog is built, so the assert below shows the dialog reads the current
        // value when it opens.
        settings.toastFilter = "spam";
        AlertDialog dialog = show(new ToastFilterDialog(activity, settings));
        CheckBox blockAll = views(content(dialog), CheckBox.class).get(0);
        EditText filter = views(content(dialog), EditText.class).get(0);
        assertFalse(blockAll.isChecked());
        assertEquals("spam", filter.getText().toString());
        blockAll.setChecked(true);
        filter.setText("ads");
        idle();
        // The filter's parent row is gone once block-all is checked; this only holds after idle()
        // has run the checkbox listener.
        assertEquals(View.GONE, ((View) filter.getParent()).getVisibility());
        // Cancel after editing both widgets must leave both fields as they were.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings.blockAllToasts);
        assertEquals("spam", settings.toastFilter);

        // A second dialog on the same, still untouched, settings: here OK is what writes both
        // values.
        dialog = show(new ToastFilterDialog(activity, settings));
        views(content(dialog), CheckBox.class).get(0).setChecked(true);
        views(content(dialog), EditText.class).get(0).setText("ads");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.blockAllToasts);
        assertEquals("ads", settings.toastFilter);
    }

    // Two checkboxes + delay field (CheckDialogBindingImpl): the typed delay is parsed on OK.
    @Test
    public void exitOnScreenOffWritesDelay() {
        AlertDialog dialog = show(new ExitAppOnScreenOffDialog(activity, settings));
        List<CheckBox> boxes = views(content(dialog), CheckBox.class);
        boxes.get(0).setChecked(true);
        // The looper runs between the two checks, so the first box's listener has finished before
        // the second box is touched, in the same order a user's taps give.
        idle();
        boxes.get(1).setChecked(true);
        idle();
        // Typed as text; OK turns "15" into the int 15.
        views(content(dialog), EditText.class).get(0).setText("15");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.exitAppOnScreenOff);
        assertEquals(15, settings.exitAppOnScreenOffDelaySeconds);
    }

    // Device lock: settings without an identifier list yet count as empty; OK writes the typed ones.
    @Test
    public void deviceLockWithoutListWritesTypedIdentifiers() {
        // A null list must show as an empty field rather than fail.
        settings.deviceLockDeviceIdentifiers = null;
        AlertDialog dialog = show(new DeviceLockDialog(activity, settings));
        // Expected result ["b","a"]: the text is split on commas, the piece holding only a space
        // is dropped, and the order is kept.
        views(content(dialog), EditText.class).get(0).setText("b, ,a");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(java.util.Arrays.asList("b", "a"), settings.deviceLockDeviceIdentifiers);
    }

    // Radio groups (RadioDialogBinding): the stored actions are checked, the chosen ones are written.
    @Test
    public void headphonesEventsRadiosShowAndWriteActions() {
        settings.headphonesUnpluggedEventAction = CloneSettings.StartExitAction.EXIT_APP;
        AlertDialog dialog = show(new HeadphonesEventsDialog(activity, settings));
        List<RadioButton> radios = views(content(dialog), RadioButton.class);
        // Per these asserts, radios 0 and 1 form the plugged group (1 is START_APP) and radios 2
        // and 3 form the unplugged group (3 is EXIT_APP), so 0 and 2 stand for NONE.
        assertTrue(radios.get(0).isChecked());
        assertTrue(radios.get(3).isChecked());
        radios.get(1).performClick();
        radios.get(2).performClick();
        idle();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(CloneSettings.StartExitAction.START_APP, settings.headphonesPluggedEventAction);
        assertEquals(CloneSettings.StartExitAction.NONE, settings.headphonesUnpluggedEventAction);
    }

    // Text input (TextInputBinding): the scheme shows with its link; typed text is normalised before OK writes it.
    @Test
    public void launchFromBrowserNormalisesTypedScheme() {
        settings.launchFromBrowserScheme = "myclone";
        AlertDialog dialog = show(new LaunchFromBrowserDialog(activity, null, settings));
        EditText scheme = views(content(dialog), EditText.class).get(0);
        assertEquals("myclone", scheme.getText().toString());
        boolean link = false;
        // Any text in the dialog may hold the link; it uses the scheme as both the scheme and the
        // host.
        for (TextView text : views(content(dialog), TextView.class)) link |= text.getText().toString().contains("myclone://myclone/");
        assertTrue(link);
        // "My Clone!" is expected to be stored as "myclone": lower-cased, with the space and "!"
        // removed.
        scheme.setText("My Clone!");
        idle();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("myclone", settings.launchFromBrowserScheme);
    }

    // Edit + spinner (SpinnerDialogBindingImpl): 120 s shows as 2 minutes; 3 hours is written in seconds.
    @Test
    public void durationShowsUnitAndWritesSeconds() {
        settings.notificationTimeout = 120;
        // The string names the field that the assert reads back, notificationTimeout.
        AlertDialog dialog = show(new DurationDialog(activity, settings, R.string.notification_timeout_title, "notificationTimeout"));
        EditText value = views(content(dialog), EditText.class).get(0);
        Spinner unit = views(content(dialog), Spinner.class).get(0);
        assertEquals("2", value.getText().toString());
        // 120 s is a whole number of minutes but not of hours, so it shows as value 2 with unit
        // position 1.
        assertEquals(1, unit.getSelectedItemPosition());
        value.setText("3");
        unit.setSelection(2);
        idle();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Value 3 with unit position 2 is written as 3 × 3600 = 10800 seconds.
        assertEquals(3 * 60 * 60, settings.notificationTimeout);
    }

    // Name/value list, opened by its option: pairs show, an added pair is written on OK.
    @Test
    public void overrideSharedPreferencesAddsPair() throws Exception {
        settings.overrideSharedPreferences.put("theme", "dark");
        Option option = new OverrideSharedPreferencesItem();
        option.context = activity;
        option.cloneSettings = settings;
        // The option is built standalone, with its context and settings fields assigned directly;
        // its non-public showDialog is reached by reflection.
        java.lang.reflect.Method showDialog = Option.class.getDeclaredMethod("showDialog");
        showDialog.setAccessible(true);
        showDialog.invoke(option);
        idle();
        // showDialog returns nothing, so the dialog is taken as the latest one Robolectric saw
        // shown.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<EditText> fields = views(content(dialog), EditText.class);
        assertEquals("theme", fields.get(0).getText().toString());
        assertEquals("dark", fields.get(1).getText().toString());
        content(dialog).findViewById(R.id.add).performClick();
        idle();
        // fields was collected before Add, yet writing lang/en into its first two entries adds a
        // new pair while theme=dark is kept.
        fields.get(0).setText("lang");
        fields.get(1).setText("en");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("dark", settings.overrideSharedPreferences.get("theme"));
        assertEquals("en", settings.overrideSharedPreferences.get("lang"));
        assertEquals(2, settings.overrideSharedPreferences.size());
    }
}
