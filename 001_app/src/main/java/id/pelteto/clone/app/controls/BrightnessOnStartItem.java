/*
 * Shows the brightness-on-start setting as an option that is checked when cloneSettings holds a
 * brightness value, and renders that value as a percentage summary. BrightnessOnStartDialog edits
 * the value, and refreshAndBroadcast runs when the dialog is dismissed.
 */
package id.pelteto.clone.app.controls;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.BrightnessOnStartDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;

@Marked @PremiumOnly @Hidden @SearchKeywords(keys = {"android.permission.READ_SETTINGS",
        "android.permission.WRITE_SETTINGS"})
public final class BrightnessOnStartItem extends Option {
    public BrightnessOnStartItem() {
        super(R.drawable.ic_brightness_medium_black_24dp, R.string.set_brightness_on_start_title);
    }

    @Override
    public final Boolean getChecked() {
        return cloneSettings.setBrightnessOnStart != null;
    }

    @Override
    public final CharSequence getSummary() {
        // The stored value is scaled by 100 and rounded, so 0.555 gives Math.round(55.5) = 56,
        // shown as "56%". Testing getChecked first avoids unboxing a null, and no summary is
        // returned when unset.
        return getChecked() ? Math.round(cloneSettings.setBrightnessOnStart * 100.0F) + "%" : null;
    }

    @Override
    public final void showDialog() {
        new BrightnessOnStartDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
