package id.pelteto.clone.app.settings.info;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.CustomCertificateDialog;
import id.pelteto.clone.app.keystore.KeyStoreHelper;
import id.pelteto.clone.app.keystore.KeyStoreInfo;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

/**
 * Signs the clone with the user's own keystore, kept encrypted in customCertificate. Checked while
 * one is set.
 */
@PremiumOnly
public final class CustomCertificatePref extends Option {
    public CustomCertificatePref() {
        super(R.drawable.ic_certificate_black_24dp, R.string.custom_certificate_title);
    }

    @Override
    public Boolean getChecked() {
        return cloneSettings.customCertificate != null;
    }

    @Override
    protected void showDialog() {
        final KeyStoreInfo keyStoreInfo = KeyStoreHelper.loadFromSettings(context, cloneSettings);
        // The dialog writes into keyStoreInfo only on OK, so saving on every dismiss keeps the
        // stored certificate when cancelled.
        new CustomCertificateDialog(context, keyStoreInfo)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        KeyStoreHelper.saveToSettings(context, cloneSettings, keyStoreInfo);
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
