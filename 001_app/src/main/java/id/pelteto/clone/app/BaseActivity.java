package id.pelteto.clone.app;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.util.ActivityResultListenerHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import util.AppSetup;
import util.LocaleHelper;

/**
 * Base of the app's screens: refreshes purchases on every resume through checkPurchases, tells
 * whether the welcome was seen, opens the store page of a new version and forwards activity
 * results to registered listeners.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityResultListenerHost {
    @Override
    protected void attachBaseContext(Context base) {
        LocaleHelper.applyStoredLanguage(base);
        super.attachBaseContext(base);
    }

    private static boolean welcomeSeen;

    private final Set<PreferenceManager.OnActivityResultListener> activityResultListeners = new HashSet<>();

    /**
     * Runs on every resume, so a purchase made in another screen applies on return.
     */
    protected void checkPurchases() {
        PurchaseManager.getInstance(this).updatePurchases(null);
    }

    /**
     * False on the first call in this process and true afterwards, so the welcome is shown at most
     * once per process.
     */
    public boolean hasSeenWelcome() {
        boolean seen = welcomeSeen;
        welcomeSeen = true;
        return seen;
    }

    public void openNewVersion() {
        AppSetup.openStorePage(this, getPackageName());
    }

    @Override
    public void addActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener) {
        activityResultListeners.add(onActivityResultListener);
    }

    @Override
    public void removeActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener) {
        activityResultListeners.remove(onActivityResultListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A copy, because listeners remove themselves while they are called. Dispatch stops at the
        // first listener that returns true.
        for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPurchases();
    }
}
