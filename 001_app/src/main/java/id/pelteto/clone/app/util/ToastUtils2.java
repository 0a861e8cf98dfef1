/*
 * Sends toast and bar work to the main thread through one Handler, or through the activity's
 * runOnUiThread for dialogs. Bars are Snackbars made indefinite, and their timing is kept here.
 * current and hideAt record the bar on screen, and the hide runnable, posted for hideAt, dismisses
 * it. showBar sets this state, delay moves hideAt later, and hide clears it, all on the main
 * thread, so the static fields need no lock.
 */
package id.pelteto.clone.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import id.pelteto.clone.app.R;
import util.ToastUtils;

/**
 * Toasts, in-activity messages (a bar at the bottom of the activity, optionally with one action or
 * a progress spinner), error dialogs and the "new" marker for titles. Every method may be called
 * from any thread; the work is done on the main thread. A null activity falls back to a toast.
 */
public final class ToastUtils2 {

    /**
     * Bar durations in ms for short and long messages; toasts use Toast's own LENGTH_SHORT and
     * LENGTH_LONG instead.
     */
    private static final int SHORT_MS = 2000;
    private static final int LONG_MS = 3500;

    /**
     * Bound to the main looper, so posted bar work and timed hides run on the same thread in
     * order.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The message on screen and the uptime it hides at (0 = it stays until replaced). */
    private static Snackbar current;
    private static long hideAt;
    /**
     * There is one shared instance, so removeCallbacks(hide) cancels whichever hide is pending,
     * whatever bar posted it.
     */
    private static final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (current != null) {
                current.dismiss();
                current = null;
            }
            hideAt = 0;
        }
    };

    private ToastUtils2() {
    }

    // toasts

    public static void show(Context context, int resId) {
        show(context, resId, false);
    }

    public static void show(Context context, String text) {
        show(context, text, false);
    }

    public static void show(Context context, int resId, boolean longDuration) {
        if (context == null) {
            ToastUtils.show(resId);
            return;
        }
        show(context, context.getString(resId), longDuration);
    }

    /**
     * The toast is posted even when called on the main thread, so it shows after the current work;
     * it uses the application context.
     */
    private static void show(final Context context, final String text, final boolean longDuration) {
        if (context == null) {
            ToastUtils.show(text);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, int resId) {
        show(context, resId, false);
    }

    public static void showToast(Context context, String text) {
        show(context, text, false);
    }

    public static void showToast(Context context, int resId, boolean longDuration) {
        show(context, resId, longDuration);
    }

    // messages

    public static void showMessage(Activity activity, int resId) {
        showMessage(activity, resId, false);
    }

    public static void showMessage(Activity activity, int resId, boolean longDuration) {
        if (activity == null) {
            ToastUtils.show(resId);
            return;
        }
        showMessage(activity, activity.getString(resId), longDuration);
    }

    /**
     * A timed message of 2000 ms, or 3500 ms when longDuration, with no button and no spinner.
     */
    public static void showMessage(Activity activity, CharSequence text, boolean longDuration) {
        showBar(activity, text, 0, null, longDuration ? LONG_MS : SHORT_MS, false);
    }

    /**
     * The message stays until its button is pressed or another message replaces it.
     */
    public static void showMessage(Activity activity, int resId, int buttonRes, Runnable action) {
        if (activity == null) {
            ToastUtils.show(resId);
            return;
        }
        // Duration 0 makes hideAt 0, so no hide is posted.
        showBar(activity, activity.getString(resId), buttonRes, action, 0, false);
    }

    public static void showActionMessage(Activity activity, CharSequence text, int actionRes, Runnable action, boolean longDuration) {
        showBar(activity, text, actionRes, action, longDuration ? LONG_MS : SHORT_MS, false);
    }

    /**
     * Stays until the next message replaces it. A non-null onCancel adds a cancel button.
     */
    public static void showProgress(Activity activity, int titleRes, int messageRes, Runnable onCancel, boolean indeterminate) {
        if (activity == null) {
            return;
        }
        // Title and message go on two lines; an empty message string leaves just the title, with
        // no trailing newline.
        CharSequence text = activity.getString(titleRes);
        String message = activity.getString(messageRes);
        if (!TextUtils.isEmpty(message)) {
            text = text + "\n" + message;
        }
        // android.R.string.cancel is the platform's Cancel text, and pressing it runs onCancel.
        showBar(activity, text, onCancel != null ? android.R.string.cancel : 0, onCancel, 0, indeterminate);
    }

    public static void showError(Activity activity, int resId, Exception e) {
        if (activity == null) {
            ToastUtils.show(resId);
            return;
        }
        // The exception's message follows after a space; a null message appears as the text
        // "null".
        showMessage(activity, activity.getString(resId) + " " + e.getMessage(), true);
    }

    public static void show(Activity activity, int resId, Exception e) {
        showError(activity, resId, e);
    }

    public static void showError(Activity activity, int resId, boolean longDuration) {
        showMessage(activity, resId, longDuration);
    }

    /**
     * Keeps the message on screen for at least ms more; called on every touch, so a message does
     * not vanish while the user is busy with the screen.
     */
    public static void delay(final int ms) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only extends, never shortens: a bar with no timer (hideAt 0) keeps none. E.g.
                // hideAt 10000, now 9000 and ms 2000 give 11000, and the hide is reposted; ms 500
                // gives 9500 and nothing changes.
                long at = SystemClock.uptimeMillis() + ms;
                if (current != null && hideAt != 0 && at > hideAt) {
                    hideAt = at;
                    handler.removeCallbacks(hide);
                    handler.postAtTime(hide, hideAt);
                }
            }
        });
    }

    private static void showBar(final Activity activity, final CharSequence text, final int actionRes,
            final Runnable action, final int durationMs, final boolean progress) {
        if (activity == null) {
            ToastUtils.show(text.toString());
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Bars attach to the content view. An activity without one, or one already
                // finishing, gets nothing, not even a toast.
                View content = activity.findViewById(android.R.id.content);
                if (content == null || activity.isFinishing()) {
                    return;
                }
                // The earlier bar's pending hide is dropped first. Otherwise it would fire at its
                // old time and dismiss this new bar through current.
                handler.removeCallbacks(hide);
                // Always indefinite; hide does the timing, which is what lets delay extend it.
                Snackbar snackbar = Snackbar.make(content, text, Snackbar.LENGTH_INDEFINITE);
                if (actionRes != 0) {
                    snackbar.setAction(actionRes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (action != null) {
                                action.run();
                            }
                        }
                    });
                }
                // The spinner goes in at index 0 of the bar's inner layout, which holds the text,
                // so it shows before the text.
                if (progress) {
                    ((ViewGroup) ((ViewGroup) snackbar.getView()).getChildAt(0)).addView(new ProgressBar(activity), 0);
                }
                // Showing a bar replaces the one before it.
                snackbar.show();
                current = snackbar;
                // E.g. durationMs 2000 at uptime 50000 gives hideAt 52000. Uptime is used because
                // postAtTime counts on SystemClock.uptimeMillis.
                hideAt = durationMs == 0 ? 0 : SystemClock.uptimeMillis() + durationMs;
                if (hideAt != 0) {
                    handler.postAtTime(hide, hideAt);
                }
            }
        });
    }

    // dialogs

    public static void showErrorDialog(final Activity activity, final int titleRes, final int messageRes, final Exception e) {
        runOnActivity(activity, new Runnable() {
            @Override
            public void run() {
                // getMessage is called on e, so e must be non-null; its message follows the text
                // after a blank line.
                new AlertDialog.Builder(activity)
                        .setTitle(titleRes)
                        .setMessage(activity.getString(messageRes) + "\n\n" + e.getMessage())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * The dialog can only be left by its button, which runs onOk.
     */
    public static void showDialog(final Activity activity, final int messageRes, final int buttonRes, final Runnable onOk) {
        runOnActivity(activity, new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(messageRes)
                        .setCancelable(false)
                        .setPositiveButton(buttonRes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the main thread from the button click; onOk must be
                                // non-null.
                                onOk.run();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * A null activity drops the runnable without notice. runOnUiThread runs it at once when
     * already on the main thread, and otherwise posts it.
     */
    public static void runOnActivity(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    // titles

    /**
     * The title followed by a small "new" marker in the accent colour.
     */
    public static CharSequence addNewIndicator(Context context, CharSequence title) {
        // Two spaces separate the title from the marker. start records where the marker begins, so
        // both spans cover only the marker: e.g. "Clone" (5 chars) gives start 7.
        SpannableStringBuilder builder = new SpannableStringBuilder(title).append("  ");
        int start = builder.length();
        builder.append(context.getString(R.string.dialog_new_indicator));
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The marker's text is 0.75 times the title's size.
        builder.setSpan(new RelativeSizeSpan(0.75f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence decorateTitle(Context context, CharSequence title) {
        return addNewIndicator(context, title);
    }

    public static CharSequence localizeTitle(Context context, CharSequence title) {
        return addNewIndicator(context, title);
    }

    public static CharSequence formatLabel(Context context, String label) {
        return addNewIndicator(context, label);
    }
}
