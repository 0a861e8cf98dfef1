/*
 * Toggles the allowTextSelection flag and, once it is on, follows the base toggle dialog with an
 * informational dialog the user can suppress.
 */
package id.pelteto.clone.app.prefs.display;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

import util.appcompat.DontShowAgainDialog;

@Marked
@PremiumOnly
@Hidden
public final class AllowTextSelectionSetting extends BooleanSetting {
    public AllowTextSelectionSetting() {
        super(R.drawable.ic_select_all_black_24dp, R.string.allow_text_selection_title, R.string.allow_text_selection_summary, "allowTextSelection");
    }

    @Override
    public void showDialog() {
        super.showDialog();

        // Checked after super.showDialog() so it sees the flag as the base call left it; the
        // notice appears only when selection ends up on, and the allow_text_selection_info key
        // identifies the "don't show again" choice.
        if (cloneSettings.allowTextSelection) {
            new DontShowAgainDialog(context, "allow_text_selection_info", R.string.label_dont_show_again)
                    .setTitle(R.string.allow_text_selection_title)
                    .setMessage(R.string.touch_view_info_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
