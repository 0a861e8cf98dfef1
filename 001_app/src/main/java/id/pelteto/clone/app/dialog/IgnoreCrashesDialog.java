/*
 * Edits crash-ignoring options through a checkbox model and writes both flags back to settings on
 * OK.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.CheckSectionBaseBinding;

public final class IgnoreCrashesDialog extends AlertDialog.Builder {

    private IgnoreCrashesModel model = new IgnoreCrashesModel();

    public IgnoreCrashesDialog(Context context, final CloneSettings settings) {
        super(context);

        // The ignore box starts checked on every opening, whatever settings.ignoreCrashes holds,
        // so OK without unchecking it stores true.
        model.ignoreCrashes.set(true);
        model.showCrashMessages.set(settings.ignoreCrashesShowCrashMessages);

        CheckSectionBaseBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ignore_crashes_dialog, null, false);

        // This layout's binding variable is dialogState, not model as in the other dialogs.
        binding.setDialogState(model);

        setTitle(R.string.ignore_crashes_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The two flags are saved independently; showCrashMessages is stored even when
                // ignoreCrashes is unchecked.
                settings.ignoreCrashes = model.ignoreCrashes.get();
                settings.ignoreCrashesShowCrashMessages = model.showCrashMessages.get();
            }

        });
    }

    public static final class IgnoreCrashesModel {

        /**
         * Observable fields, so the checkboxes both display and change these values.
         */
        public android.databinding.ObservableBoolean ignoreCrashes = new android.databinding.ObservableBoolean();
        public android.databinding.ObservableBoolean showCrashMessages = new android.databinding.ObservableBoolean();

    }
}
