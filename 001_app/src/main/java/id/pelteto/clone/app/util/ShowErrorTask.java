package id.pelteto.clone.app.util;

import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.MainActivity;

/**
 * Shows one error dialog on the activity and records its key, so the same error is not shown again.
 */
public final class ShowErrorTask implements Runnable {

    private final ErrorNotifier notifier;
    private final MainActivity activity;
    private final String title;
    private final String text;
    private final String key;

    public ShowErrorTask(ErrorNotifier notifier, MainActivity activity, String title, String text, String key) {
        this.notifier = notifier;
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.key = key;
    }

    @Override
    public void run() {
        // add() is false when an earlier task already showed this key.
        if (activity.isFinishing() || !notifier.shownErrors.add(key)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
