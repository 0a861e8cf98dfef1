/*
 * A singleton holding the application context. onResume compares the remote config's minimum
 * version code with this app's own. When this app is older and a main activity exists, it shows an
 * update dialog, whose button calls openNewVersion.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.Config;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;

import util.PackageUtils;

/**
 * Checks on every resume of the main screen that this version is not below the minimum version of
 * the remote config, and otherwise asks for an update.
 */
public final class ResumeHelper {

    private static ResumeHelper instance;

    private final Context context;

    private ResumeHelper(Context context) {
        this.context = context;
    }

    public static synchronized ResumeHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no reference to the
            // activity that first asked for it.
            instance = new ResumeHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void onResume() {
        Config.Version minimumVersion = Config.CURRENT.getMinimumVersion(context);
        // No dialog appears when no minimum is known or this app is at or above it. E.g. minimum
        // 120 with installed 120 returns here; 121 with 120 goes on to ask.
        if (minimumVersion == null || minimumVersion.versionCode <= PackageUtils.getVersionCode(context)) {
            return;
        }
        // A dialog needs an activity, so the current MainActivity is used rather than the stored
        // context; without one, nothing is shown.
        final MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.minimum_version_message, minimumVersion.versionName))
                .setPositiveButton(R.string.label_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.openNewVersion();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
