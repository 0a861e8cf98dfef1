/*
 * Configures the detail view for an original APK. Clone settings are read and saved in preferences
 * under this screen's own key prefix. The asset provider is an OriginalApksStore for the current
 * package, which receives a clone number only when individual clone settings are on. The floating
 * button saves settings and then clones, and starring refreshes both original-app lists.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.asset.FileAssetStore;
import id.pelteto.clone.app.asset.OriginalApksStore;

public class OriginalApksDetailFragment extends MyDetailFragment {
    private static final String PREF_KEY_CLONE_SETTINGS = "original_apks_clone_settings_";

    final private static String TAG = OriginalApksDetailFragment.class.getSimpleName();

    private static final String PREF_KEY_INDIVIDUAL_CLONE_SETTINGS = "original_apks_individual_clone_settings";

    @Override
    @NonNull
    public AssetProvider getAssetProvider() {
        final boolean individualCloneSettings = getIndividualCloneSettings();
        final Context context = getContext();
        // A null clone number makes the store work without a per-clone setting; the number is
        // passed only when individual clone settings are enabled.
        return new OriginalApksStore(context, mPackageName, individualCloneSettings ? mCloneSettings.cloneNumber : null);
    }

    @Override
    protected int getFabButtonIcon() {
        return R.drawable.ic_done_white_24dp;
    }

    @Override
    protected String getIndividualCloneSettingsKey() {
        return PREF_KEY_INDIVIDUAL_CLONE_SETTINGS;
    }

    @Override
    protected void loadCloneSettings() {
        loadCloneSettingsPreferences(PREF_KEY_CLONE_SETTINGS);
    }

    @Override
    protected void onFabButtonClicked() {
        try {
            // A failed save is only logged, so cloning still goes ahead with whatever settings are
            // in memory.
            saveCloneSettings();
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        onCloneApp();
    }

    @Override
    protected void onStarredAppsChanged() {
        try {
            // Reloads both original tabs so their starred state updates; a failed cast or missing
            // tab is logged.
            final MainActivity activity = (MainActivity) getActivity();
            ((OriginalAppsMasterFragment) activity.originalAppsTab.masterFragment).updateData();
            ((OriginalApksMasterFragment) activity.originalApksTab.masterFragment).updateData();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void saveCloneSettings() {
        saveCloneSettingsPreferences(PREF_KEY_CLONE_SETTINGS);
    }

    @Override
    protected void setIndividualCloneSettings(int cloneNumber, boolean csrp) {
        // Old and new numbers are null whenever individual settings are off. For example, turning
        // them on for clone 2 notifies the store of null to 2. The store is told before super
        // applies the change, so getAssetProvider still reflects the old settings at that point.
        final Integer oldCloneNumber = getIndividualCloneSettings() ? mCloneSettings.cloneNumber : null;
        final Integer newCloneNumber = csrp ? cloneNumber : null;
        Log.i(TAG, "setIndividualCloneSettings; oldCloneNumber: " + oldCloneNumber + ", newCloneNumber: " + newCloneNumber);
        ((FileAssetStore) getAssetProvider()).onCloneNumberChanged(oldCloneNumber, newCloneNumber);
        super.setIndividualCloneSettings(cloneNumber, csrp);
    }
}
