/*
 * Shows the clone's display density scale as a checkable row and edits it in a dedicated dialog.
 * The row counts as checked whenever densityDpiScale differs from exactly 1.0f. The dialog changes
 * the shared settings, and the row refreshes when the dialog is dismissed.
 */
package id.pelteto.clone.app.prefs.display;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.DisplaySizeDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

import java.util.Locale;

@Version(version = "1.4.6")
@Marked
@PremiumOnly
@Hidden
public final class DisplaySizeSetting extends Option {
    public DisplaySizeSetting() {
        super(R.drawable.ic_zoom_in_black_24dp, R.string.display_size_title);
    }

    @Override
    public Boolean getChecked() {
        return cloneSettings.densityDpiScale != 1.0f;
    }

    @Override
    public CharSequence getSummary() {
        // An unchanged scale of 1.0f gives no summary at all.
        if (!getChecked()) {
            return null;
        }
        // Rounds the scale to a whole percent: 1.25f gives 125%, and 0.875f gives 87.5, rounded to
        // 88%.
        return String.format(Locale.ENGLISH, "%d", Integer.valueOf(Math.round(cloneSettings.densityDpiScale * 100.0f))) + "%";
    }

    @Override
    public void showDialog() {
        new DisplaySizeDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether or not the value changed.
                refreshAndBroadcast();
            }
        }).show();
    }
}
