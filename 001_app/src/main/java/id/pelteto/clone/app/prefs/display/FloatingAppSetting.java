/*
 * Edits the floatingApp setting through its own dialog instead of a plain toggle, and refreshes
 * the row when that dialog closes. It pairs with the free-form window option: each row is disabled
 * while the other's flag is on.
 */
package id.pelteto.clone.app.prefs.display;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.FloatingAppDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.14")
@Marked
@PremiumOnly
@SearchKeywords(keys = {"android.permission.SYSTEM_ALERT_WINDOW", "android.permission.REORDER_TASKS", "android.permission.VIBRATE"})
public final class FloatingAppSetting extends BooleanSetting {
    public FloatingAppSetting() {
        super(R.drawable.ic_maximize_black_24dp, R.string.floating_app_title, 0, "floatingApp");
    }

    @Override
    public boolean isEnabled() {
        // Greyed out while freeFormWindow is on; the floatingApp value itself is not cleared here.
        return !cloneSettings.freeFormWindow;
    }

    @Override
    public void showDialog() {
        new FloatingAppDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Refreshes on every dismissal because the dialog may have written to
                // cloneSettings.
                refreshAndBroadcast();
            }
        }).show();
    }
}
