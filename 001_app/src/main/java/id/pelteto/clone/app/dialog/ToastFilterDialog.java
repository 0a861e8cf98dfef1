/*
 * Builds a dialog that edits a CloneSettings object's toast options, a switch that blocks all
 * toasts and a filter text, and copies both back only when OK is pressed.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.BaseItemBinding;

public final class ToastFilterDialog extends AlertDialog.Builder {
    private ToastFilterData data = new ToastFilterData();

    public static final class ToastFilterData {
        public android.databinding.ObservableBoolean blockAllToasts;
        public String toastFilter;
    }

    public ToastFilterDialog(Context context, final CloneSettings settings) {
        super(context);
        this.data.blockAllToasts = new android.databinding.ObservableBoolean(settings.blockAllToasts);
        // The filter text is copied as is, null included, and is written back the same way on OK.
        this.data.toastFilter = settings.toastFilter;
        BaseItemBinding binding = android.databinding.DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.toast_filter_dialog, null, false);
        binding.setModel(this.data);
        setTitle(R.string.toast_filter_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(
            android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // Both fields are written even when unchanged; Cancel leaves the settings as
                    // they were.
                    settings.blockAllToasts = ToastFilterDialog.this.data.blockAllToasts.get();
                    settings.toastFilter = ToastFilterDialog.this.data.toastFilter;
                }
            }
        );
    }
}
