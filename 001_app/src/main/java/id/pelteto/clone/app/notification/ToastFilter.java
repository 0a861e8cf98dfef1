/*
 * A toast filtering option whose checked state comes from two settings, blockAllToasts and
 * toastFilter. Both are edited in a ToastFilterDialog, which receives cloneSettings directly, and
 * the option calls refreshAndBroadcast when the dialog is dismissed.
 */
package id.pelteto.clone.app.notification;

import android.content.DialogInterface;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ToastFilterDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class ToastFilter extends Option {
    public ToastFilter() {
        super(R.drawable.ic_chat_bubble_black_24dp, R.string.toast_filter_title);
    }

    @Override
    public final Boolean getChecked() {
        // Null and empty filter text both count as no filter, so this is true only when all toasts
        // are blocked or a filter string exists.
        return cloneSettings.blockAllToasts || !TextUtils.isEmpty(cloneSettings.toastFilter);
    }

    @Override
    public final CharSequence getSummary() {
        // The summary stays the same whatever the current filter state.
        return context.getString(R.string.toast_filter_summary);
    }

    @Override
    public final void showDialog() {
        new ToastFilterDialog(context, cloneSettings).
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
