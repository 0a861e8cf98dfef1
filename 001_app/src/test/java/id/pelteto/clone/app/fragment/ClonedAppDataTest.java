package id.pelteto.clone.app.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exporting a clone's data from the Cloned apps tab is a full-version feature: an unpaid user gets
 * the premium prompt and no file picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ClonedAppDataTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private void installClone() throws Exception {
        File dir = temp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        FileUtils.writeStringToFile(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.ap1\" android:versionCode=\"7\"><application android:label=\"Work\">"
                + "<meta-data android:name=\"id.pelteto.clone.app.originalPackageName\" android:value=\"com.example.app\"/>"
                + "</application></manifest>", StandardCharsets.UTF_8);
        File apk = new File(dir, "base.apk");
        Process p = new ProcessBuilder(Arrays.asList("aapt", "package", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())).redirectErrorStream(true).start();
        String out = IOUtils.toString(p.getInputStream(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_META_DATA);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void exportDataAsksUnpaidUserToGoPremium() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_completed", true).commit();
        installClone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ClonedAppsMasterFragment master = (ClonedAppsMasterFragment) activity.clonedAppsTab.masterFragment;
        ListView list = master.getListView();
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("com.example.ap1".equals(((AppEntry) list.getItemAtPosition(i)).packageName)) {
                row = i;
            }
        }
        list.getChildAt(row).findViewById(R.id.more).performClick();
        findText(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.app_data_export_label)).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(info.getWindow().getDecorView(), app.getString(R.string.app_data_export_import_message)));
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotSame(info, prompt);
        assertNotNull(findText(prompt.getWindow().getDecorView(), app.getString(R.string.premium_version_features_title)));
        assertNull("no file picker", shadowOf(activity).getNextStartedActivity());
    }
}
