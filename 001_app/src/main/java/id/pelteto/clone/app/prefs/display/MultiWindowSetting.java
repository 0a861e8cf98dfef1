/*
 * Toggles multiWindow. The flag is forced off and the row disabled while floating or free-form
 * mode is on, and switching it on is followed by a suppressible info dialog.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

import util.appcompat.DontShowAgainDialog;

@PremiumOnly
public final class MultiWindowSetting extends BooleanSetting {
    public MultiWindowSetting() {
        super(R.drawable.ic_open_in_new_black_24dp, R.string.multi_window_title, R.string.multi_window_summary, "multiWindow");
    }

    @Override
    public boolean isEnabled() {
        // The clearing happens inside the enabled query itself, so the stored value changes just
        // by the row being evaluated.
        if (cloneSettings.floatingApp || cloneSettings.freeFormWindow) {
            cloneSettings.multiWindow = false;

            return false;
        }

        return true;
    }

    @Override
    public void showDialog() {
        super.showDialog();

        // Read after super.showDialog(), so the info appears only when the flag ended up on.
        if (cloneSettings.multiWindow) {
            new DontShowAgainDialog(context, "multi_window_info", R.string.label_dont_show_again)
                    .setTitle(R.string.multi_window_title)
                    .setMessage(R.string.multi_window_info)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
