/*
 * Option whose checked state is derived from cloneSettings.bundleFilesDirectories rather than
 * stored separately. Its dialog edits that list, and a refresh follows when the dialog is
 * dismissed, so the checked state changes as the list becomes empty or non-empty.
 */
package id.pelteto.clone.app.settings2;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.BundleFilesDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.util.ToastUtils2;

@Marked
@PremiumOnly
public final class BundleFilesDirectories extends Option {

    public BundleFilesDirectories() {
        super(R.drawable.ic_folder_special_black_24dp, R.string.bundle_files_directories_title);
    }

    @Override
    public Boolean getChecked() {
        // An empty list gives false; a single entry gives true.
        return !cloneSettings.bundleFilesDirectories.isEmpty();
    }

    @Override
    public CharSequence getSummary() {
        String summary = context.getString(R.string.bundle_files_directories_summary);
        return summary;
    }

    @Override
    public void showDialog() {
        // The dialog is built inside a Runnable handed to ToastUtils2.runOnActivity with the
        // fragment's activity, not shown directly.
        ToastUtils2.runOnActivity(
                host.getFragment().getActivity(),
                new Runnable() {
                    @Override
                    public void run() {
                        BundleFilesDialog dialog = new BundleFilesDialog(context, cloneSettings);
                        dialog.setOnDismissListener(
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Refreshing on dismiss re-reads getChecked, so the
                                        // display follows the edited list.
                                        refreshAndBroadcast();
                                    }
                                });
                        dialog.show();
                    }
                });
    }

}
