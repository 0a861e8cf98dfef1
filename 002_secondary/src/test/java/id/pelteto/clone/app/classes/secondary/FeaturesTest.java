/*
 * Checks, one test per feature, that a setting switched on in the JSON given to ClonePlayer.play
 * changes what the app does under Robolectric at API 35. Most tests go through start(), which
 * plays the settings (provider created, settings written, provider created again) and only then
 * sets up TestActivity, so the features are in place before the first activity. Where
 * Robolectric's managers do not reach a system-service binder, the test puts a recording proxy
 * from service() into that manager's field before playing. It then reads the field back, drives
 * the result with call() and compares the recorded method names. Timed behaviour is moved on with
 * the main looper's idleFor, except where Thread.sleep passes real time.
 */
package id.pelteto.clone.app.classes.secondary;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import andhook.lib.HookHelper;
import dalvik.system.BlockGuard;

import id.pelteto.clone.app.classes.secondary.start.ClonePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each feature acting in a clone started with its setting on (ClonePlayer: provider write, restart). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FeaturesTest {

    /**
     * Activity built by the tests. It counts onPause calls and keeps the request code of a
     * permission result whose two arrays match in length and whose first entry is granted;
     * otherwise the code stays -1.
     */
    public static class TestActivity extends Activity {
        /**
         * Read by the multi-window test, which expects 1 after two pause calls.
         */
        int pauses;
        int grantedRequestCode = -1;

        @Override
        protected void onPause() {
            super.onPause();
            pauses++;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length == permissions.length && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                grantedRequestCode = requestCode;
            }
        }
    }

    /**
     * Robolectric's application for this test; the system services, the package manager and the
     * broadcasts used here are taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the main looper: idle() runs the tasks that are due, and idleFor() also moves the
     * clock forward, which is how the timed features are driven.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /**
     * Plays the settings before building the activity, so the provider has read them by the time
     * TestActivity is created; setup() takes the activity through create, start and resume.
     */
    private ActivityController<TestActivity> start(String json) throws Exception {
        ClonePlayer.play(json);
        return Robolectric.buildActivity(TestActivity.class).setup();
    }

    /** A system service of the given interface that records the calls reaching it. */
    private static Object service(String type, List<String> calls) throws Exception {
        Class<?> c = Class.forName(type);
        // Each call made on the proxy appends the method's name to calls and returns the default
        // for the return type (null for objects, 0 or false for primitives), so any interface
        // method can be called without a real service.
        return Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, (proxy, method, args) -> {
            calls.add(method.getName());
            return ReflectionHelpers.defaultValueForType(method.getReturnType().getName());
        });
    }

    /** Calls the named method of a service interface, with the given first arguments and defaults after. */
    private static Object call(Object target, String type, String name, Object... first) throws Exception {
        // Takes the first method with the given name that getMethods returns, without telling
        // overloads apart. The values in first supply the leading arguments and every later
        // parameter gets its type's default, so call(am, ..., "getContentProvider", null, pkg,
        // "sms") fills three arguments and defaults the rest.
        for (Method method : Class.forName(type).getMethods()) {
            if (method.getName().equals(name)) {
                Object[] args = new Object[method.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = i < first.length ? first[i] : ReflectionHelpers.defaultValueForType(method.getParameterTypes()[i].getName());
                }
                return method.invoke(target, args);
            }
        }
        // Reached only when the interface has no public method of that name.
        throw new NoSuchMethodException(name);
    }

    /** Puts a recording activity manager service where IActivityManagerHook installs itself. */
    private static Object hookableActivityManager(List<String> calls) throws Exception {
        // ActivityManager's IActivityManagerSingleton caches the service in mInstance; setting
        // that field makes its get() return the recording proxy.
        Object singleton = ReflectionHelpers.getStaticField(ActivityManager.class, "IActivityManagerSingleton");
        ReflectionHelpers.setField(singleton, "mInstance", service("android.app.IActivityManager", calls));
        // The singleton is returned so a test can call get() after playing and reach whatever the
        // feature left in mInstance.
        return singleton;
    }

    @Test
    public void muteMicKeepsTheMicMutedAndRestoresItOnExit() throws Exception {
        // With muteMic alone, the microphone must be muted, the audio mode switched to
        // communication and the toast shown.
        ActivityController<TestActivity> controller = start("{\"muteMic\":true}");
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertTrue(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(ShadowToast.showedToast("Mic muted."));

        // The test unmutes the mic itself; five seconds of looper time later it is muted again, so
        // the feature puts the mute back within that time.
        audio.setMicrophoneMute(false);
        looper.idleFor(Duration.ofSeconds(5));
        assertTrue(audio.isMicrophoneMute());

        // Destroying the only activity must unmute the mic and return the audio mode to normal.
        controller.pause().stop().destroy();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void muteOnStartSilencesMediaForTheFirstSeconds() throws Exception {
        // The AudioManager comes from the activity, and the music stream is already muted when
        // setup returns.
        AudioManager audio = start("{\"muteOnStart\":true}").get().getSystemService(AudioManager.class);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Unmuting by hand does not hold: one second of looper time later the stream is muted
        // again.
        audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
        looper.idleFor(Duration.ofSeconds(1));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void exitAppOnScreenOffSchedulesTheExitAndScreenOnCancelsIt() throws Exception {
        // the exit itself ends the process (System.exit), so only its scheduling is checked
        start("{\"exitAppOnScreenOff\":true,\"exitAppOnScreenOffDelaySeconds\":60}");
        // The screen-off broadcast is handled once idle() runs. The next queued task must fall
        // exactly 60 s × 1000 = 60000 ms after the current uptime.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        looper.idle();
        assertEquals(SystemClock.uptimeMillis() + 60000, looper.getNextScheduledTaskTime().toMillis());
        // After screen-on, getNextScheduledTaskTime gives Duration.ZERO, meaning nothing is left
        // queued, so the exit was removed.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        looper.idle();
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    public void disableWakeLocksKeepsWakeLockCallsFromThePowerService() throws Exception {
        // Robolectric's WakeLock does not reach PowerManager.mService, so the service calls are made here
        PowerManager power = app.getSystemService(PowerManager.class);
        List<String> calls = new ArrayList<>();
        // The recording proxy goes into PowerManager.mService before play, so the feature finds it
        // there when it installs.
        ReflectionHelpers.setField(power, "mService", service("android.os.IPowerManager", calls));
        start("{\"disableWakeLocks\":true}");
        // Read back after play: the field now holds what the feature put there, and the three
        // calls below go through it.
        Object hooked = ReflectionHelpers.getField(power, "mService");
        call(hooked, "android.os.IPowerManager", "acquireWakeLock");
        call(hooked, "android.os.IPowerManager", "releaseWakeLock");
        call(hooked, "android.os.IPowerManager", "isInteractive");
        // Only isInteractive reached the recorder, so acquireWakeLock and releaseWakeLock were
        // answered without it while other calls still pass.
        assertEquals(Collections.singletonList("isInteractive"), calls);
    }

    @Test
    public void disableCallLogSmsAccessHidesTheSmsProviders() throws Exception {
        // Robolectric's ContentResolver does not ask the activity manager, so it is asked here
        List<String> calls = new ArrayList<>();
        // Installed before play, so the feature wraps the recording proxy.
        Object singleton = hookableActivityManager(calls);
        start("{\"disableCallLogSmsAccess\":true}");
        Object am = ReflectionHelpers.callInstanceMethod(singleton, "get");
        // Asking for the "sms" and "mms-sms" authorities returns null, and neither call reaches
        // the recorder.
        assertNull(call(am, "android.app.IActivityManager", "getContentProvider", null, app.getPackageName(), "sms"));
        assertNull(call(am, "android.app.IActivityManager", "getContentProvider", null, app.getPackageName(), "mms-sms"));
        assertTrue(calls.isEmpty());
        // Another authority, "contacts", is passed on, so exactly one getContentProvider is
        // recorded.
        call(am, "android.app.IActivityManager", "getContentProvider", null, app.getPackageName(), "contacts");
        assertEquals(Collections.singletonList("getContentProvider"), calls);
    }

    @Test
    public void disableInAppSearchAnswersSearchCallsWithoutTheService() throws Exception {
        SearchManager search = app.getSystemService(SearchManager.class);
        List<String> calls = new ArrayList<>();
        // The recording proxy is installed in SearchManager.mService before play.
        ReflectionHelpers.setField(search, "mService", service("android.app.ISearchManager", calls));
        start("{\"disableInAppSearch\":true}");
        // getGlobalSearchActivity answers null and the recorder stays empty, so the call never
        // reached the service.
        assertNull(search.getGlobalSearchActivity());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void disableMobileDataBlocksTheNetworkWithoutWifiUntilTheNotificationIsTouched() throws Exception {
        start("{\"disableMobileData\":true}");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The feature's notification, titled "Mobile data disabled", must be the first one posted.
        assertEquals("Mobile data disabled",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The test asks BlockGuard's LAX_POLICY directly. With mobile data off, its onNetwork must
        // throw UnknownHostException; any other exception, or none, fails the test.
        BlockGuard.Policy policy = ReflectionHelpers.getStaticField(BlockGuard.class, "LAX_POLICY");
        try {
            policy.onNetwork();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof UnknownHostException);
        }

        // The enable action is sent to this package only. After idle() the notification is gone,
        // and onNetwork no longer throws (a throw would fail the test).
        app.sendBroadcast(new Intent("id.pelteto.clone.app.action.ENABLE_MOBILE_DATA").setPackage(app.getPackageName()));
        looper.idle();
        assertEquals(0, shadowOf(notifications).size());
        policy.onNetwork();
    }

    @Test
    public void multiWindowNoPauseSkipsThePauseInMultiWindowMode() throws Exception {
        ActivityController<TestActivity> controller = start("{\"multiWindowNoPause\":true}");
        // The shadow reports multi-window mode before the pauses happen.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        // The activity is paused and resumed, then 600 ms of real time passes (Thread.sleep, not
        // the looper) before a second pause; of the two pause calls, only one reaches onPause.
        controller.pause().resume();
        Thread.sleep(600);
        controller.pause();
        assertEquals(1, controller.get().pauses);
    }

    @Test
    public void noBackgroundServicesKeepsServicesOffWhileNoActivityExists() throws Exception {
        ServiceInfo info = new ServiceInfo();
        info.packageName = app.getPackageName();
        info.name = "id.pelteto.clone.app.service.RemoteService";
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        ComponentName service = new ComponentName(info.packageName, info.name);
        List<String> calls = new ArrayList<>();
        Object singleton = hookableActivityManager(calls);

        ClonePlayer.play("{\"noBackgroundServices\":true}");
        looper.idleFor(Duration.ofSeconds(3));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(service));
        // a start while no activity exists is recorded (Robolectric's startService does not reach the hook)
        Intent start = new Intent().setComponent(service);
        call(ReflectionHelpers.callInstanceMethod(singleton, "get"), "android.app.IActivityManager", "startService", null, start);

        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(service));
        assertEquals(start, shadowOf(app).getNextStartedService());

        controller.pause().stop().destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(service));
    }

    @Test
    public void executeTaskerTasksRunsTheStartAndStopTasks() throws Exception {
        // Runs the whole lifecycle at once; the broadcasts that were sent are checked afterwards.
        start("{\"taskerStartTaskName\":\"Go\",\"taskerStopTaskName\":\"Stop\"}").pause().stop().destroy();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The first broadcast carries the ACTION_TASK action and the start task's name in
        // task_name; the second carries the stop task's name.
        assertEquals("net.dinglisch.android.tasker.ACTION_TASK", sent.get(0).getAction());
        assertEquals("Go", sent.get(0).getStringExtra("task_name"));
        assertEquals("Stop", sent.get(1).getStringExtra("task_name"));
    }

    @Test
    public void fingerprintTapsPerformTheirActions() throws Exception {
        // Fingerprint support and hardware are reported present before play.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        // A launcher entry for the other package, so that a MAIN/LAUNCHER intent restricted to
        // that package resolves when the tap action starts it.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.other";
        other.activityInfo.name = "com.example.other.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other"), other);
        TestActivity activity = start("{\"fingerprintTapAction\":\"START_OTHER_APP\",\"fingerprintTapActionParam\":\"com.example.other\","
                + "\"fingerprintLongTapAction\":\"EXECUTE_TASKER_TASK\",\"fingerprintLongTapActionParam\":\"Long\"}").get();

        // One successful read followed by a second of looper time acts as a tap: the other
        // package's launcher activity is started from the activity.
        fingerprint.authenticationSucceeds();
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("com.example.other", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Two successful reads 700 ms of real time apart, then idle, give the long-tap action: the
        // last broadcast names the task "Long" and no activity is started.
        fingerprint.authenticationSucceeds();
        Thread.sleep(700);
        fingerprint.authenticationSucceeds();
        looper.idleFor(Duration.ofSeconds(1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("Long", sent.get(sent.size() - 1).getStringExtra("task_name"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hookFeaturesAskForTheirHooksAndTheReplacementsDoTheJob() throws Exception {
        TestActivity activity = start("{\"disableLogcatLogging\":true,\"enableTvVersion\":true,\"disablePermissionPrompts\":true}").get();
        // HookHelper.sOrigins maps each replacement method to the origin it was asked to replace,
        // so a non-null entry shows that the feature called hook() with that replacement.
        Map<Method, ?> hooks = ReflectionHelpers.getStaticField(HookHelper.class, "sOrigins");
        assertNotNull(hooks.get(DisableLogcatLogging.class.getMethod("iHook1", Class.class, String.class, String.class)));
        assertNotNull(hooks.get(EnableTvVersion.class.getMethod("isVoiceCapableHook", TelephonyManager.class)));
        assertNotNull(hooks.get(DisablePermissionPrompts.class.getMethod("requestPermissionsHook", Activity.class, String[].class, int.class)));

        // the AndHook stand-in patches nothing, so the replacements are called here as the hooked methods would be
        assertEquals(0, DisableLogcatLogging.iHook1(Log.class, "tag", "message"));
        // isVoiceCapableHook answers false, here with a null TelephonyManager.
        assertFalse(EnableTvVersion.isVoiceCapableHook(null));
        // getConfigurationHook is given the Resources' mResourcesImpl as its receiver and must
        // return a configuration with D-pad navigation.
        Configuration configuration = EnableTvVersion.getConfigurationHook(ReflectionHelpers.getField(app.getResources(), "mResourcesImpl"));
        assertEquals(Configuration.NAVIGATION_DPAD, configuration.navigation);
        // The prompt replacement answers request code 7 for CAMERA; after 250 ms of looper time,
        // the activity's onRequestPermissionsResult has seen it granted.
        DisablePermissionPrompts.requestPermissionsHook(activity, new String[]{Manifest.permission.CAMERA}, 7);
        looper.idleFor(Duration.ofMillis(250));
        assertEquals(7, activity.grantedRequestCode);
    }
}
