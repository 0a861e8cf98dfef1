/*
 * Option showing cloneSettings.redirectExternalStorage, edited through
 * RedirectExternalStorageDialog and refreshed after the dialog is dismissed. It is disabled for a
 * fixed set of original package names.
 */
package id.pelteto.clone.app.settings2;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.RedirectExternalStorageDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.18")
@Marked
public final class RedirectExternalStorage extends Option {

    public RedirectExternalStorage() {
        super(R.drawable.ic_storage_black_24dp, R.string.redirect_external_storage_title);
    }

    @Override
    public Boolean getChecked() {
        return cloneSettings.redirectExternalStorage;
    }

    @Override
    public CharSequence getSummary() {
        return context.getString(R.string.redirect_external_storage_summary);
    }

    @Override
    public boolean isEnabled() {
        // The original package name is checked here, not the host key used elsewhere for the
        // clone's own name.
        String packageName = host.getOriginalPackageName();
        // Returns false for any of the three listed names and true for every other name; a null
        // name also gives true, because equals on a literal returns false for null.
        return !"com.whatsapp".equals(packageName) && !"com.whatsapp.w4b".equals(packageName) && !"com.zing.zalo-example01".equals(packageName);
    }

    @Override
    public void showDialog() {
        RedirectExternalStorageDialog dialog = new RedirectExternalStorageDialog(context, cloneSettings);
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                });
        dialog.show();
    }

}
