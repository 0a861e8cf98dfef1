/*
 * Shows the settings screen for an app that has already been cloned, reusing AppDetailFragment but
 * turning several of its hooks into no-ops: the premium notice, the new-option indicator, the
 * save, the name dialog and the defaults. Settings are read from the clone's directory when the
 * screen loads, and the APK's assets come from a zip store over mApkFilePath. The settings popup
 * offers saving to a file, making these settings the default, and copying them.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.preference.PreferenceGroup;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.asset.ZipAssetStore;
import id.pelteto.clone.app.util.ActionMenuBuilder;

import java.io.File;

import util.PackageUtils;
import util.PreferenceUtils;

public class ClonedAppsDetailFragment extends AppDetailFragment {
    private static final String TAG = "ClonedAppsDetailFragment";

    @Override
    protected void addPremiumNoticePreference(PreferenceGroup parentPreferenceGroup) {
    }

    @Override
    public CharSequence addNewOptionIndicator(CharSequence summary) {
        return summary;
    }

    @Override
    protected void addPreferences() {
        super.addPreferences();
        // Runs after super.addPreferences() so the screen already holds the preferences that are
        // bound here.
        SettingsPreferenceHelper.bindPreferences(getPreferenceScreen());
    }

    @Override
    @NonNull
    public AssetProvider getAssetProvider() {
        // Builds a new store on each call, so nothing opened here is shared between callers.
        return new ZipAssetStore(mApkFilePath);
    }

    @Override
    protected void loadCloneSettings() {
        try {
            File cloneDir = PackageUtils.getCloneDir(getContext(), mPackageName);
            // Any exception on this path, such as a missing clone directory or an unreadable file,
            // falls to the catch below, so this method never leaves mCloneSettings unassigned.
            mCloneSettings = SettingsPreferenceHelper.loadSettings(getContext(), cloneDir);
        } catch (Exception e) {
            Log.w(TAG, e);
            mCloneSettings = new CloneSettings();
        }
    }

    @Override
    protected void saveCloneSettings() {
    }

    @Override
    protected boolean showNameDialog() {
        return false;
    }

    @Override
    protected void setDefaults(CloneSettings settings) {
    }

    @Override
    public ListView inflateListView() {
        View view = super.inflateListView();
        try {
            // Links focus both ways between the list and the settings view, so up from the list
            // lands on settings and down from settings lands on the list. A missing settings view
            // throws, which is logged, and the list is still returned.
            view.setNextFocusUpId(R.id.settings);
            mView.findViewById(R.id.settings).setNextFocusDownId(view.getId());
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return (ListView) view;
    }

    @Override
    protected void updateStarredOptions() {
        // The starred-options category is removed from the screen instead of being refreshed.
        PreferenceUtils.removePreference(getPreferenceScreen(), findPreference("category_starred_options"));
    }

    @Override
    protected void showSettingsPopupMenu(View anchorView) {
        Context context = getContext();
        new ActionMenuBuilder(context)
                .addSection(R.string.label_save_settings)
                .addItem(R.drawable.ic_save_black_24dp, R.string.save_settings_to_file_title, new Runnable() {
                    @Override
                    public void run() {
                        onSaveSettingsFile();
                    }
                })
                .addItem(R.drawable.ic_star_black_24dp, R.string.set_default_settings_title, new Runnable() {
                    @Override
                    public void run() {
                        onSetDefaultSettings();
                    }
                })
                .addSection(0)
                .addItem(R.drawable.ic_content_copy_black_24dp, R.string.label_copy_settings, new Runnable() {
                    @Override
                    public void run() {
                        onCopySettings();
                    }
                })
                .show(anchorView);
    }
}
