/*
 * Shows the settings stored inside one already-built APK file as a detail pane. Assets come from a
 * zip store over mApkFilePath, and settings are loaded from the APK at the application's
 * publicSourceDir. The parent's hooks for saving settings, setting defaults, the star button, the
 * name dialog and the premium notice are overridden to do nothing. After the parent adds its
 * preferences, SettingsPreferenceHelper binds them and the starred-options category is removed.
 * The settings popup offers saving to a file, setting defaults and copying.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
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

import util.PreferenceUtils;

public class ClonedApksDetailFragment extends MyDetailFragment {

    private static final String TAG = ClonedApksDetailFragment.class.getSimpleName();

    @Override
    public CharSequence addNewOptionIndicator(CharSequence rootTitle) {
        // The title is returned unchanged, so no new-option marker is added to it.
        return rootTitle;
    }

    @Override
    @NonNull
    public AssetProvider getAssetProvider() {
        // A new store is built on every call, each reading the APK at mApkFilePath.
        return new ZipAssetStore(mApkFilePath);
    }

    @Override
    protected void saveCloneSettings() {
        // do nothing
    }

    @Override
    protected boolean showNameDialog() {
        return false;
    }

    @Override
    protected void setDefaults(CloneSettings defaultCloneSettings) {
        // do nothing
    }

    @Override
    protected void addStarButton() {
        // do nothing
    }

    @Override
    protected void loadCloneSettings() {
        try {
            // publicSourceDir is the path the master list sets to the scanned APK file, so
            // settings are read from that same file.
            String sourceDir = getApplicationInfo().publicSourceDir;
            File apkFile = new File(sourceDir);
            mCloneSettings = SettingsPreferenceHelper.loadSettings(getContext(), apkFile);
        } catch (Exception e) {
            Log.w(TAG, e);
            // Any failure, such as a null publicSourceDir making new File throw or an unreadable
            // APK, is logged and replaced by default-constructed settings, so this method never
            // leaves mCloneSettings unset.
            mCloneSettings = new CloneSettings();
        }
    }

    @Override
    protected void addPremiumNoticePreference(PreferenceGroup preferenceScreen) {
        // do nothing
    }

    @Override
    protected void addPreferences() {
        super.addPreferences();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Binding runs after super.addPreferences so that the parent's preferences are already on
        // the screen.
        SettingsPreferenceHelper.bindPreferences(preferenceScreen);
    }

    @Override
    public ListView inflateListView() {
        ListView listView = super.inflateListView();
        try {
            // Links focus between the list and the settings control in both directions. If mView
            // has no settings view, findViewById returns null and the exception is only logged, so
            // the list is still returned.
            listView.setNextFocusUpId(R.id.settings);
            mView.findViewById(R.id.settings).setNextFocusDownId(listView.getId());
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return listView;
    }

    @Override
    protected void showSettingsPopupMenu(final View view) {
        Context context = getContext();
        ActionMenuBuilder actionMenu = new ActionMenuBuilder(context);
        actionMenu.addSection(R.string.label_save_settings)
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
                });
        // Opens a second section, with 0 passed in place of a title resource, to hold the copy
        // item apart from the save items.
        actionMenu.addSection(0);
        actionMenu.addItem(R.drawable.ic_content_copy_black_24dp, R.string.label_copy_settings, new Runnable() {
            @Override
            public void run() {
                onCopySettings();
            }
        });
        actionMenu
                .show(view);
    }

    @Override
    protected void updateStarredOptions() {
        // The starred-options category is dropped because addStarButton does nothing here.
        Preference starredOptions = findPreference("category_starred_options");
        PreferenceUtils.removePreference(getPreferenceScreen(), starredOptions);
    }
}
