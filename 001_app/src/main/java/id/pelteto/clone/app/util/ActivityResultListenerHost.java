package id.pelteto.clone.app.util;

import android.preference.PreferenceManager;

/**
 * An activity that passes its activity results on to the listeners registered here.
 */
public interface ActivityResultListenerHost {

    void addActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener);

    void removeActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener);
}
