package id.pelteto.clone.app.settings.flags;

import android.content.DialogInterface;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.CustomPackageNameDialog;
import id.pelteto.clone.app.option.Option;

/**
 * Checked while a custom package name is set; the summary shows it. Cloning with it needs the huge
 * donation, which MyDetailFragment checks before cloning.
 */
public final class CustomPackageNamePref extends Option {
    public CustomPackageNamePref() {
        super(R.drawable.ic_mode_edit_black_24dp, R.string.custom_package_name_title);
    }

    @Override
    public Boolean getChecked() {
        return !TextUtils.isEmpty(cloneSettings.customPackageName);
    }

    @Override
    protected CharSequence getSummary() {
        return cloneSettings.customPackageName;
    }

    @Override
    protected void showDialog() {
        new CustomPackageNameDialog(context, host, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
