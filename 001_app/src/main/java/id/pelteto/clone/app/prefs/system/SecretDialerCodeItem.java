/*
 * Option holding a secret dialer code string, edited in a SecretDialerCodeDialog given
 * cloneSettings and refreshed whenever that dialog closes.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.SecretDialerCodeDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

import org.apache.commons.lang3.StringUtils;

@Version(version = "1.5.17")
@Marked
@PremiumOnly
public final class SecretDialerCodeItem extends Option {
    public SecretDialerCodeItem() {
        super(R.drawable.ic_dialpad_black_24dp, R.string.secret_dialer_code_title);
    }

    @Override
    public final Boolean getChecked() {
        // isBlank treats null, empty and whitespace-only codes alike as unset.
        return !StringUtils.isBlank(cloneSettings.secretDialerCode);
    }

    @Override
    public final CharSequence getSummary() {
        // When a code is set, the code itself is the summary; otherwise a fixed hint string is
        // shown.
        if (getChecked()) return cloneSettings.secretDialerCode;

        return context.getString(R.string.secret_dialer_code_summary);
    }

    @Override
    public final void showDialog() {
        new SecretDialerCodeDialog(context, cloneSettings).setOnDismissListener(
        new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                refreshAndBroadcast();
            }
        }).show();
    }
}
