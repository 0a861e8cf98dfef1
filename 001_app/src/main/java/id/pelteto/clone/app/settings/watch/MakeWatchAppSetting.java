/*
 * On/off setting for makeWatchApp that, after toggling, shows an information dialog when the
 * option has just been turned on.
 */
package id.pelteto.clone.app.settings.watch;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Version;

import util.TextStyler;

@Version(version = "1.4.9")
@Marked
public final class MakeWatchAppSetting extends BooleanSetting {
    public MakeWatchAppSetting() {
        super(R.drawable.ic_watch_import_black_24dp, R.string.make_watch_app_title,
                R.string.make_watch_app_summary, "makeWatchApp");
    }

    @Override
    public final void showDialog() {
        // The toggle runs first, so the check below sees the new value: switching from off to on
        // shows the message, and switching off shows nothing.
        super.showDialog();
        if (cloneSettings.makeWatchApp) {
            // Joins the first message, a blank line and the second message after it has passed
            // through TextStyler.colorize.
            CharSequence message = TextUtils.concat(
                    context.getText(R.string.make_watch_app_message1), "\n\n",
                    TextStyler.colorize(context.getString(R.string.make_watch_app_message2),
                            0xFFFF0000, 0));
            new AlertDialog.Builder(context)
                    .setTitle(R.string.make_watch_app_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
