/*
 * Detail pane for an installed original app. Its clone settings live under the "clone_settings_"
 * preference prefix, and the action button saves them and then starts cloning. Assets come from an
 * OriginalAppsStore that is keyed by clone number only while individual clone settings are on.
 * Switching that mode first lets the store react to the old and new keys, and only then does the
 * superclass record the change.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.asset.FileAssetStore;
import id.pelteto.clone.app.asset.OriginalAppsStore;

public class OriginalAppsDetailFragment extends AppDetailFragment {

    private static final String TAG = "OriginalAppsDetailFragment";

    private static final String PREF_KEY_CLONE_SETTINGS = "clone_settings_";
    private static final String PREF_KEY_INDIVIDUAL_CLONE_SETTINGS = "individual_clone_settings";

    @NonNull
    @Override
    public AssetProvider getAssetProvider() {
        boolean individualCloneSettings = getIndividualCloneSettings();
        Context context = getContext();
        String packageName = mPackageName;
        // Null selects the package-wide store; with individual settings on and clone 3, the store
        // is keyed to 3.
        Integer cloneNumber = individualCloneSettings ? mCloneSettings.cloneNumber : null;
        return new OriginalAppsStore(context, packageName, cloneNumber);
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
            // A failed save is only logged, and cloning still starts.
            saveCloneSettings();
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        onCloneApp();
    }

    @Override
    protected void onStarredAppsChanged() {
        try {
            // A host that is not MainActivity, or a missing tab fragment, ends in a logged
            // exception and neither list is refreshed past that point.
            MainActivity activity = (MainActivity) getActivity();
            ((OriginalAppsMasterFragment) activity.originalAppsTab.fragment).updateData();
            ((OriginalApksMasterFragment) activity.originalApksTab.fragment).updateData();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void saveCloneSettings() {
        saveCloneSettingsPreferences(PREF_KEY_CLONE_SETTINGS);
    }

    @Override
    protected void setIndividualCloneSettings(int cloneNumber, boolean individualCloneSettings) {
        // Read before the superclass call so it reflects the mode in force, e.g. old 2 and new
        // null when turning individual settings off for clone 2.
        Integer oldCloneNumber = getIndividualCloneSettings() ? mCloneSettings.cloneNumber : null;
        Integer newCloneNumber = individualCloneSettings ? cloneNumber : null;

        Log.i(TAG, "setIndividualCloneSettings; oldCloneNumber: " + oldCloneNumber
                + ", newCloneNumber: " + newCloneNumber);

        // Handle asset store change.
        FileAssetStore assetStore = ((FileAssetStore) getAssetProvider());
        assetStore.onCloneNumberChanged(oldCloneNumber, newCloneNumber);

        super.setIndividualCloneSettings(cloneNumber, individualCloneSettings);
    }
}
