/*
 * Presents the auto-press-buttons setting as an option that is checked when cloneSettings holds at
 * least one entry. AutoPressButtonsDialog does all the editing. Once that dialog is dismissed,
 * however it is closed, refreshAndBroadcast runs so the item shows the new state.
 */
package id.pelteto.clone.app.controls;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.AutoPressButtonsDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked @PremiumOnly @Hidden
public final class AutoPressButtonsItem extends Option {
    public AutoPressButtonsItem() {
        super(R.drawable.ic_touch_app_black_24dp, R.string.auto_press_buttons_title);
    }

    @Override
    public final Boolean getChecked() {
        // Null and empty both count as unchecked; the null test must come first, or isEmpty would
        // throw on a null collection.
        return cloneSettings.autoPressButtons != null && !cloneSettings.autoPressButtons.isEmpty();
    }

    @Override
    public final void showDialog() {
        new AutoPressButtonsDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
