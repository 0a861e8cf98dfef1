/*
 * Derives the row's state from cloneSettings.launchFromBrowserScheme and edits it through
 * LaunchFromBrowserDialog, which receives the host and the settings. The row is refreshed and
 * broadcast whenever that dialog is dismissed.
 */
package id.pelteto.clone.app.settings.info;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.LaunchFromBrowserDialog;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import org.apache.commons.lang3.StringUtils;

/**
 * A link scheme that starts the clone from a browser. Checked while a scheme is set; the summary
 * shows it.
 */
@PremiumOnly
public final class LaunchFromBrowserPref extends Option {
    public LaunchFromBrowserPref() {
        super(R.drawable.ic_open_in_new_black_24dp, R.string.launch_from_browser_title);
    }

    @Override
    public Boolean getChecked() {
        // isBlank treats a null, empty or whitespace-only scheme alike as unset.
        return !StringUtils.isBlank(cloneSettings.launchFromBrowserScheme);
    }

    @Override
    protected CharSequence getSummary() {
        // A whitespace-only scheme gives no summary, because getChecked is false for it.
        return getChecked() ? cloneSettings.launchFromBrowserScheme : null;
    }

    @Override
    protected void showDialog() {
        new LaunchFromBrowserDialog(context, host, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
