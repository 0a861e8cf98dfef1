/*
 * Option for the HTML welcome message in cloneSettings.welcomeMessageHtml, shown as checked
 * whenever that text is non-empty, with a fixed summary. showDialog builds a WelcomeMessageDialog
 * from the hosting fragment, keeps it in the public dialog field, and refreshes when it is
 * dismissed.
 */
package id.pelteto.clone.app.prefs.display;

import android.content.DialogInterface;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.WelcomeMessageDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.12")
@PremiumOnly
@Marked
@Hidden
public class WelcomeMessageOption extends Option {
    public static final String TAG;
    // Request code derived from the class hash, limited to 16 bits
    public static final int REQUEST_CODE;
    /**
     * Holds the dialog from the latest showDialog call; each call replaces it, and it is null
     * before the first call.
     */
    public WelcomeMessageDialog dialog;

    static {
        TAG = "y";
        // Class does not override hashCode, so this is the identity hash and is only stable within
        // one process; for example, 0x1A2B3C4D & 0xffff gives 0x3C4D.
        REQUEST_CODE = WelcomeMessageOption.class.hashCode() & 0xffff;
    }

    public WelcomeMessageOption() {
        super(R.drawable.ic_info_outline_black_24dp, R.string.welcome_message_title);
    }

    @Override
    public final Boolean getChecked() {
        return !TextUtils.isEmpty(cloneSettings.welcomeMessageHtml);
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.welcome_message_summary);
    }

    @Override
    public final void showDialog() {
        dialog = new WelcomeMessageDialog(fragment, cloneSettings);
        dialog
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshAndBroadcast();
                }
            })
            .show();
    }
}
