/*
 * Builds an options dialog for two event switches that works on a copy of the clone settings. The
 * constructor copies the two flags into a private settings object, binds that object to the
 * inflated layout, and the OK handler writes the flags back, so cancel leaves the caller's
 * settings untouched. Before the dialog is shown, a compatibility check of the named activity
 * marks each switch as supported or forces it off. The platform version sets a flag for Android 7
 * and later.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import id.pelteto.clone.app.ActionMatcher;
import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.OptionDialogBindingBase;
import id.pelteto.clone.app.util.CompatibilityCheckerImpl;

public class AntiMemoryThrashingDialog extends AlertDialog.Builder {
    private static final String TAG = "b";
    /**
     * Working copy edited by the layout through data binding; it is copied back only on OK, so a
     * cancel discards the edits.
     */
    private AntiMemoryThrashingSettings settings = new AntiMemoryThrashingSettings();

    public AntiMemoryThrashingDialog(Context context, final CloneSettings cloneSettings, final String activityName) {
        super(context);
        settings.disableConnectivityChangeEvents = cloneSettings.disableConnectivityChangeEvents;
        settings.disableNewPictureVideoEvents = cloneSettings.disableNewPictureVideoEvents;
        OptionDialogBindingBase binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.anti_memory_thrashing_dialog, null, false);
        binding.setDialog(settings);
        setTitle(R.string.anti_memory_thrashing_title);
        View view = binding.getRoot();
        try {
            ActionMatcher compatibilityChecker = new CompatibilityCheckerImpl(activityName);
            // A failed match clears the flag, so an unsupported event is saved as not disabled
            // when OK is pressed. If the checker throws, both flags keep their copied values and
            // both supported flags stay false.
            if (compatibilityChecker.matchesConnectivityChange()) settings.connectivitySupported = true;
            else settings.disableConnectivityChangeEvents = false;
            if (compatibilityChecker.matchesCameraAction()) settings.newPictureVideoSupported = true;
            else settings.disableNewPictureVideoEvents = false;
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
        // Also accepts builds whose codename is "N" while their SDK number is still below 24.
        if (Build.VERSION.SDK_INT >= 24 || "N".equals(Build.VERSION.CODENAME)) {
            settings.nougatOrLater = true;
        }
        setView(view);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only for the positive button and copies back the flags, including any the
                // compatibility check cleared.
                cloneSettings.disableConnectivityChangeEvents = settings.disableConnectivityChangeEvents;
                cloneSettings.disableNewPictureVideoEvents = settings.disableNewPictureVideoEvents;
            }
        });
    }

    /**
     * Holder read by the layout; the two supported flags and nougatOrLater are set only by the
     * constructor and never copied into the clone settings.
     */
    public static final class AntiMemoryThrashingSettings {
        public boolean disableConnectivityChangeEvents, connectivitySupported;
        public boolean disableNewPictureVideoEvents, newPictureVideoSupported;
        public boolean nougatOrLater;
    }
}
