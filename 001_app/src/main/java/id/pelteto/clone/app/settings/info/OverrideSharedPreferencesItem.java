/*
 * Option editing the name/value map cloneSettings.overrideSharedPreferences through
 * NameValueDialog. It counts as checked when the map is non-empty and always shows the same
 * summary string. Opening is gated only while the map is empty; after the dialog closes,
 * refreshAndBroadcast pushes the current state out.
 */
package id.pelteto.clone.app.settings.info;

import android.view.Gravity;
import android.widget.Toast;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.NameValueDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.21")
@Marked
@PremiumOnly
@Hidden
public final class OverrideSharedPreferencesItem extends Option {

    public OverrideSharedPreferencesItem() {
        super(R.drawable.ic_playlist_edit_black_24dp, R.string.override_shared_preferences_title);
    }

    @Override
    public Boolean getChecked() {
        return !cloneSettings.overrideSharedPreferences.isEmpty();
    }

    @Override
    public CharSequence getSummary() {
        return context.getString(R.string.override_shared_preferences_summary);
    }

    @Override
    public void showDialog() {
        // The gate applies only to an empty map, so an existing map can still be opened, edited or
        // cleared. With an empty map and host.isOffline() returning false, a centered toast
        // appears and no dialog opens.
        if(!getChecked() && !host.isOffline()) {
            Toast toast = Toast.makeText(context, R.string.donation_medium_required_message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        final NameValueDialog dialog = new NameValueDialog(context, cloneSettings.overrideSharedPreferences);
        // OK replaces the whole map with dialog.toMap(). refreshAndBroadcast is tied to dismissal
        // rather than to OK, so it also runs after Cancel.
        dialog.setTitle(R.string.override_shared_preferences_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog1, which) ->
                        cloneSettings.overrideSharedPreferences = dialog.toMap()
                ).setOnDismissListener((dialog1) -> refreshAndBroadcast())
                .show();
    }
}
