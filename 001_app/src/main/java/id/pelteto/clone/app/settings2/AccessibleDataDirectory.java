/*
 * Boolean option whose summary shows the clone's private data path and whose dialog opens only for
 * premium hosts or when the setting is already on.
 */
package id.pelteto.clone.app.settings2;

import android.annotation.SuppressLint;

import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;
import id.pelteto.clone.app.util.ToastUtils2;

@Version(version = "1.5.18")
@Marked
@PremiumOnly
@Hidden
public final class AccessibleDataDirectory extends BooleanSetting {

    public AccessibleDataDirectory() {
        // Summary resource 0 is passed because getSummary builds the text at runtime instead.
        super(R.drawable.ic_folder_lock_open_black_24dp, R.string.accessible_data_directory_title, 0, "accessibleDataDirectory");
    }

    @Override
    @SuppressLint("SdCardPath")
    public CharSequence getSummary() {
        // The host key serves as the package name, so a key of com.example.clone yields
        // /data/data/com.example.clone in the summary.
        String packageName = host.getKey();
        return context.getString(R.string.accessible_data_directory_summary, "/data/data/" + packageName);
    }

    @Override
    public void showDialog() {
        // An enabled setting can still be opened so it can be turned off without premium;
        // otherwise a toast asks for a donation.
        if (cloneSettings.accessibleDataDirectory || host.isPremium())
            super.showDialog();
        else
            ToastUtils2.showMessage(MainActivity.getInstance(), R.string.donation_medium_required_message);
    }

}
