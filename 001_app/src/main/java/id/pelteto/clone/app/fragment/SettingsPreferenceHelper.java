/*
 * Loads clone settings from an APK file and turns a preference screen into a read-only view. Every
 * preference gets click and change handlers that show one shared explanatory dialog and refuse any
 * value change. The static dialog field keeps at most one dialog open at a time, and
 * ReadOnlyDialogDismissListener resets it when that dialog closes.
 */
package id.pelteto.clone.app.fragment;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;

import java.io.File;
import java.util.List;

import util.DialogUtils;
import util.PreferenceUtils;
import util.ToastUtils;

public class SettingsPreferenceHelper {

    /**
     * Never returns null: when readSettings yields null, a toast reports it and a default
     * CloneSettings is returned.
     */
    public static CloneSettings loadSettings(Context context, File file) {
        CloneSettings settings = ApkMetadataReader.readSettings(context, file);
        if (settings != null) {
            return settings;
        }

        ToastUtils.showToast(R.string.settings_not_loaded_message);

        return new CloneSettings();
    }

    public static void bindPreferences(PreferenceScreen preferenceScreen) {
        // assign listeners that show a read-only tip message instead of changing the value
        List<Preference> preferences = PreferenceUtils.getAllPreferences(preferenceScreen);
        // Applies to every preference collected from the screen.
        for (final Preference preference : preferences) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Context context = preference.getContext();
                    try {
                        // The static reference stops repeated taps from stacking dialogs; it is
                        // non-null while one is showing and set back to null on dismiss.
                        if (dialog == null) {
                            // The title is the first message with ASCII periods and ideographic
                            // full stops removed, so "Read only." becomes "Read only".
                            String title = context.getString(R.string.options_read_only_clones_message).replace(".", "").replace("\u3002", "") ;
                            dialog = new AlertDialog.Builder(context)
                                    .setTitle(title)
                                    .setMessage(context.getString(R.string.options_read_only_clones_message2) + "\n\n"
                                            + context.getString(R.string.options_read_only_clones_message3))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setOnDismissListener(new ReadOnlyDialogDismissListener())
                                    .show();
                            DialogUtils.setupDialog(dialog);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    return false;
                }
            });
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Context context = preference.getContext();
                    try {
                        // Same dialog as the click handler, shown when a value change is
                        // attempted.
                        if (dialog == null) {
                            String title = context.getString(R.string.options_read_only_clones_message).replace(".", "").replace("\u3002", "") ;
                            dialog = new AlertDialog.Builder(context)
                                    .setTitle(title)
                                    .setMessage(context.getString(R.string.options_read_only_clones_message2) + "\n\n"
                                            + context.getString(R.string.options_read_only_clones_message3))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setOnDismissListener(new ReadOnlyDialogDismissListener())
                                    .show();
                            DialogUtils.setupDialog(dialog);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    // Returning false rejects the new value, so the stored setting stays
                    // unchanged.
                    return false;
                }
            });
            if ("clone_number".equals(preference.getKey())) {
                // remove the widget
                preference.setWidgetLayoutResource(0);
            }
            if (preference instanceof DialogPreference) {
                // use the default dialog layout
                DialogPreference dialogPreference = (DialogPreference) preference;
                dialogPreference.setDialogLayoutResource(0);
            }
        }
    }

    /**
     * Shared by the listeners of every bound preference; null means no read-only dialog is open.
     */
    static AlertDialog dialog;

    private static final String TAG = "d";
}
