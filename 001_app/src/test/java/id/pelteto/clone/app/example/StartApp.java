package id.pelteto.clone.app.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import id.pelteto.clone.app.R;
import util.appcompat.OnboardingActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in starting the app (not run by the normal test run): starts the launcher activity
 * that the manifest names, runs the looper, follows each activity that is started (on a first run the
 * tutorial opens over the main screen: it is skipped as a user would), answers a dialog left over the
 * screen with its negative button, prints the text of the screen it rests on and writes a screenshot
 * to target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        Activity activity = null;
        Activity previous = null;
        Intent previousStart = null;
        for (int hop = 0; hop < 10; hop++) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : launchers.get(0).activityInfo.name;
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: " + name + " is not in the build yet; the start rests " + (activity == null ? "before the launcher" : "on " + activity.getClass().getName()));
                break;
            }
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("START: started " + name);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("TOAST: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            ShadowToast.reset();
            if (activity instanceof OnboardingActivity && previous != null) {
                // The first-run tutorial: the user taps Skip, and its result goes back to the screen below.
                activity.findViewById(R.id.onboarding_skip).performClick();
                System.out.println("START: onboarding skipped");
                shadowOf(previous).receiveResult(previousStart, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                activity = previous;
                shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
                break;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            previous = activity;
            previousStart = next;
            intent = next;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            // A dialog over the screen (the premium offer at start): print it and answer it the way
            // a user who does not buy would, with its negative button ("Maybe later").
            System.out.println("DIALOG:");
            printTexts(dialog.getWindow().getDecorView(), false);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        if (activity == null) return;
        System.out.println("SCREEN: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        printTexts(root, true);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT: target/start.png");
    }

    /** onScreen: only what lies on the screen (not the pager's pages beside the current one). */
    private static void printTexts(View view, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || (onScreen && !view.getGlobalVisibleRect(new Rect()))) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("TEXT: " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), onScreen);
    }
}
