/*
 * Lets the user bundle an app data file into the clone in two steps: showDialog starts a file pick
 * with EXPORT_REQUEST_CODE, and copyFromIntent copies the picked file into the fragment's asset
 * provider under BUNDLE_APP_DATA. The bundleAppData flag is set only after that copy succeeds.
 * Turning the option off deletes the stored asset before the superclass dialog runs.
 */
package id.pelteto.clone.app.settings2;

import android.content.Intent;
import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.dialog.BundleAppDataDialog;
import id.pelteto.clone.app.fragment.MyDetailFragment;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;
import id.pelteto.clone.app.util.FilePicker;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;

@Version(version = "1.5.6")
@Marked
@PremiumOnly
public class BundleAppData extends BooleanSetting {

    private static final String LOG_TAG = "d";

    /**
     * Masking keeps only the low 16 bits, so the code lies in 0..65535, the range accepted for
     * requests started from a fragment.
     */
    public static final int EXPORT_REQUEST_CODE = BundleAppData.class.hashCode() & 0xffff;

    public BundleAppData() {
        super(R.drawable.ic_folder_move_black_24dp, R.string.bundle_app_data_title, R.string.bundle_app_data_summary, "bundleAppData");
    }

    public void copyFromIntent(Intent intent) {
        InputStream input = null;
        OutputStream output = null;

        try {
            input = FilePicker.openStream(context, intent);

            output = host
                    .getFragment()
                    .getAssetProvider()
                    .getOutputStream(AssetProvider.AssetKey.BUNDLE_APP_DATA);

            IOUtils.copy(input, output);
        } catch (Exception e) {
            Log.w(LOG_TAG, e);
            ToastUtils.showError(R.string.failed_to_load_file_message, e);
            return;
        } finally {
            // Both streams are closed whether or not the copy worked; closeQuietly ignores null,
            // which covers a failure before either stream opened.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(input);
        }

        cloneSettings.bundleAppData = true;
        refreshAndBroadcast();
    }

    @Override
    public void showDialog() {
        if (!cloneSettings.bundleAppData) {
            new BundleAppDataDialog(context, cloneSettings) {
                @Override
                public void onSelectFile() {
                    FilePicker.pickFiles((MyDetailFragment) fragment,
                            EXPORT_REQUEST_CODE,
                            R.string.bundle_app_data_title,
                            new String[]{"data"});
                }
            }.show();
        } else {
            // The stored file is removed before the superclass handles the dialog for the enabled
            // state.
            host.getFragment().getAssetProvider().deleteAsset(AssetProvider.AssetKey.BUNDLE_APP_DATA);
            super.showDialog();
        }
    }

}
