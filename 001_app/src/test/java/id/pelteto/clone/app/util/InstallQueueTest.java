/*
 * Drives InstallTask through InstallQueueThread and records each hook call as a string, so the
 * tests can compare the whole sequence of progress, result and end reports. Two tests use two APKs
 * listed b before a, one with a cancel and one without. The third turns on install_using_root and
 * follows ApkInstaller.install into RootInstallerActivity, waiting for its not-installed
 * broadcast.
 */
package id.pelteto.clone.app.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import id.pelteto.clone.app.TestApks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The root install path: files are installed one by one in list order, a cancel stops the queue
 * before the next file, and the host has no root shell, so each file is reported not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallQueueTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each APK goes into its own new temp folder and carries versionCode 1, with the package name
     * as its label.
     */
    private File apk(String packageName) throws Exception {
        return TestApks.build("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"1\"><application android:label=\"" + packageName
                + "\"/></manifest>", new File(temp.newFolder(), packageName + ".apk"));
    }

    /** Runs the queue and returns what the hooks were told, in order. */
    private List<String> runQueue(List<File> files, final boolean cancelAfterFirst) throws InterruptedException {
        // Synchronized because the hooks add from the queue thread while the test thread returns
        // and reads the list.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        InstallTask task = new InstallTask(activity) {
            @Override
            protected void onProgressStart(int current, int total) {
                events.add("start " + current + "/" + total);
            }

            @Override
            protected void onProgressUpdate(String packageName, String label, int current, int total) {
                events.add("installing " + packageName + " " + current + "/" + total);
                // Setting the task's cancelled flag during the first file's progress report means
                // the cancel is seen only after that file has been handled, before the second one
                // starts.
                cancelled = cancelAfterFirst;
            }

            @Override
            protected void onInstallError(String packageName, String label, Exception e) {
                events.add("not installed " + packageName);
            }

            @Override
            protected void onInstallSuccess(String packageName, String label, int current, int total) {
                events.add("installed " + packageName);
            }

            @Override
            protected void onInstallStart() {
                events.add("end");
            }
        };
        InstallQueueThread thread = new InstallQueueThread(task, files);
        thread.start();
        // Waits at most ten seconds; if the thread is still running by then, the events so far are
        // returned and the list may be incomplete.
        thread.join(10000);
        return events;
    }

    @Test
    public void installsInListOrderAndReportsNoRootShell() throws Exception {
        List<String> events = runQueue(Arrays.asList(apk("com.example.b"), apk("com.example.a")), false);
        // Files keep list order, not package name order: b is 1/2 and a is 2/2, and each file
        // reports not installed.
        assertEquals(Arrays.asList("start 1/2", "installing com.example.b 1/2", "not installed com.example.b",
                "installing com.example.a 2/2", "not installed com.example.a", "end"), events);
    }

    @Test
    public void cancelStopsBeforeTheNextFile() throws Exception {
        List<String> events = runQueue(Arrays.asList(apk("com.example.b"), apk("com.example.a")), true);
        // With a cancel, the trace ends after b's result: a gets no progress report, yet the end
        // hook still runs.
        assertEquals(Arrays.asList("start 1/2", "installing com.example.b 1/2", "not installed com.example.b", "end"), events);
    }

    @Test
    public void installUsingRootGoesThroughRootInstallerActivity() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("install_using_root", true).commit();
        File apk = apk("com.example.a");
        final List<String> notInstalled = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notInstalled.add(intent.getStringExtra("package_name"));
            }
        }, new IntentFilter("id.pelteto.clone.app.action.APP_NOT_INSTALLED_INTERACTIVE"));

        // The call starts RootInstallerActivity rather than installing in place, so the test
        // catches the started intent and runs that activity itself.
        ApkInstaller.install(activity, Collections.singletonList(apk), true, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RootInstallerActivity.class.getName(), intent.getComponent().getClassName());
        RootInstallerActivity installer = Robolectric.buildActivity(RootInstallerActivity.class, intent).setup().get();
        // Polls up to 100 times at 50 ms, about five seconds in all, idling the main looper each
        // time so work posted to it runs, until the installer finishes.
        for (int i = 0; i < 100 && !installer.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(installer.isFinishing());
        assertEquals(Collections.singletonList("com.example.a"), notInstalled);
    }
}
