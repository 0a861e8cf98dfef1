/*
 * Defines the action setting for a fingerprint long tap, which stores its action under
 * fingerprintLongTapAction and its parameter under fingerprintLongTapActionParam. showDialog only
 * gates the first choice of an action. While the action is NONE, devices below Android 6.0 get an
 * explanation with no picker, and newer devices see a compatibility warning whose OK button opens
 * the base ActionSetting dialog. Once an action is set, the base dialog opens directly.
 */
package id.pelteto.clone.app.backkeys;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.ActionSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;
import id.pelteto.clone.app.option.Version;
import util.appcompat.DontShowAgainDialog;

@Version(version = "1.5.21")
@Marked
@PremiumOnly
@Hidden
@SearchKeywords(keys = {"android.permission.USE_FINGERPRINT",
        "android.permission.VIBRATE"})
public final class FingerprintLongTapAction extends ActionSetting {
    public FingerprintLongTapAction() {
        super(R.drawable.ic_fingerprint_black_24dp,
                R.string.fingerprint_long_tap_action_title,
                "fingerprintLongTapAction",
                "fingerprintLongTapActionParam");
    }

    @Override
    public void showDialog() {
        // Only the NONE state is gated. An action that is already chosen can still be changed or
        // cleared through the else branch, even below 6.0.
        if (cloneSettings.fingerprintLongTapAction == CloneSettings.Action.NONE) {
            // Build.VERSION_CODES.M is API 23, which is Android 6.0 and matches the "6.0" passed
            // into the message. The OK button has no listener, so the action stays NONE.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.fingerprint_long_tap_action_title)
                        .setMessage(context.getString(R.string.option_requires_android_message, "6.0"))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                // The key fingerprint_long_tap_action_warning identifies this warning to
                // DontShowAgainDialog, together with the label_dont_show_again string.
                new DontShowAgainDialog(
                        context,
                        "fingerprint_long_tap_action_warning",
                        R.string.label_dont_show_again
                )
                        .setTitle(R.string.fingerprint_long_tap_action_title)
                        .setMessage(R.string.option_may_not_work_on_all_devices_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                // The qualified super call reaches ActionSetting.showDialog from
                                // inside the anonymous listener. The picker opens only from this
                                // OK button.
                                FingerprintLongTapAction.super.showDialog();
                            }
                        })
                        .show();
            }
        } else super.showDialog();
    }
}
