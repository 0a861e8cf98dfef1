package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.ProfileDialogBinding;

/**
 * Explains bundling exported app data and asks whether it is restored on every start. The button
 * stores that choice and lets the caller pick the data file; Cancel changes nothing.
 */
public abstract class BundleAppDataDialog extends AlertDialog.Builder {

    private final BundleAppDataState state = new BundleAppDataState();

    public BundleAppDataDialog(Context context, final CloneSettings settings) {
        super(context);
        state.restoreAppDataOnEveryStart = settings.restoreAppDataOnEveryStart;
        ProfileDialogBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.bundle_app_data_dialog, null, false);
        binding.setData(state);
        setTitle(R.string.bundle_app_data_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(R.string.dialog_select_file_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.restoreAppDataOnEveryStart = state.restoreAppDataOnEveryStart;
                onSelectFile();
            }
        });
    }

    public abstract void onSelectFile();

    public static final class BundleAppDataState {
        public boolean restoreAppDataOnEveryStart;
    }
}
