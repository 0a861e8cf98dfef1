/*
 * Prints, rather than asserts, what a clone does with five settings on: mic muted, media muted, an
 * exit 30 s after screen off, and a start task name. It plays the settings before any activity
 * exists and sets up a plain Activity. It then prints the audio state, the latest toast and every
 * task broadcast, sends screen off and then screen on, and tears the activity down.
 */
package id.pelteto.clone.app.classes.secondary.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import id.pelteto.clone.app.classes.secondary.start.ClonePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a cloned app under Robolectric (not run by the normal test run): the cloner hands the
 * clone's settings provider a settings JSON, the clone starts again, an activity opens, and what
 * the features did is printed.
 * Run: mvn -B -q test -Dtest=PlayClone -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlayClone {
    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String settings = "{\"muteMic\":true,\"muteOnStart\":true,\"exitAppOnScreenOff\":true,"
                + "\"exitAppOnScreenOffDelaySeconds\":30,\"taskerStartTaskName\":\"Clone started\"}";
        System.out.println("settings sent to the clone: " + settings);
        ClonePlayer.play(settings);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AudioManager audio = controller.get().getSystemService(AudioManager.class);
        System.out.println("activity started");
        System.out.println("mic muted: " + audio.isMicrophoneMute());
        System.out.println("media muted: " + audio.isStreamMute(AudioManager.STREAM_MUSIC));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("tasker task sent: " + intent.getStringExtra("task_name"));
        }

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        looper.idle();
        // The exit's delay is the last queued task's time minus the current uptime; with the 30 s
        // setting this should give 30000 ms, printed as 30 s.
        long exitIn = looper.getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        System.out.println("screen off: app exits in " + exitIn / 1000 + " s (System.exit, not let run here)");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        looper.idle();
        // Prints true when the exit task is gone: any remaining last task is sooner, and with no
        // task the time is zero, so the difference goes negative.
        System.out.println("screen on: exit cancelled: "
                + (looper.getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() < exitIn));

        // Destroying the only activity is when the mic mute is undone, so the last line shows the
        // mic unmuted.
        controller.pause().stop().destroy();
        System.out.println("last activity closed: mic muted: " + audio.isMicrophoneMute() + ", toast: " + ShadowToast.getTextOfLatestToast());
    }
}
