/*
 * Exposes the auto-rotate setting as an option backed by a nullable Boolean in cloneSettings,
 * where null means leave rotation unchanged, true means enable and false means disable.
 * AutoRotateControlsDialog edits the value. Its dismissal triggers refreshAndBroadcast, so the
 * checked state and summary are recomputed.
 */
package id.pelteto.clone.app.controls;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.AutoRotateControlsDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;

@Marked @PremiumOnly @Hidden @SearchKeywords(keys = {"android.permission.READ_SETTINGS",
        "android.permission.WRITE_SETTINGS"})
public final class AutoRotateItem extends Option {
    public AutoRotateItem() {
        super(R.drawable.ic_screen_rotation_black_24dp, R.string.auto_rotate_controls_title);
    }

    @Override
    public final Boolean getChecked() {
        // Checked whenever any choice was made, so an explicit false (disable) still counts as
        // checked.
        return cloneSettings.autoRotate != null;
    }

    @Override
    public final CharSequence getSummary() {
        // Null maps to the no-change label; otherwise the unboxed Boolean picks the enable or
        // disable label.
        return cloneSettings.autoRotate != null ? cloneSettings.autoRotate ?
                context.getString(R.string.auto_rotate_enable_label) : context.getString(R.string
                .auto_rotate_disable_label) : context.getString(R.string.label_no_change);
    }

    @Override
    public final void showDialog() {
        new AutoRotateControlsDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
