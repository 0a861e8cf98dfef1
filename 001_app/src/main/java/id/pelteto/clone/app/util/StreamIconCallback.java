/*
 * Writes the raw bytes of a stream picked in IconFileDialog straight into the selector's asset,
 * with no decoding or re-encoding. The icon is refreshed only after the copy finishes and the
 * output is closed. Only the output stream is closed here; the source stays with the dialog that
 * supplied it. Failures are logged and shown as the get-icon error toast.
 */
package id.pelteto.clone.app.util;

import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.dialog.IconFileDialog;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;

final class StreamIconCallback implements IconFileDialog.StreamCallback {
    
    final IconSourceSelector selector;
    
    StreamIconCallback(IconSourceSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onSelect(InputStream source) {
        try {
            OutputStream out;

            {
                final AssetProvider assetProvider = selector.getFragment().getAssetProvider();
                out = assetProvider.getOutputStream(selector.assetKey);
            }

            try {
                IOUtils.copy(source, out);
            } finally {
                IOUtils.closeQuietly(out);
            }
            selector.refreshIcon();
        } catch(Exception e) {
            Log.w(IconSourceSelector.TAG, e);
            ToastUtils.show(R.string.get_app_icon_error_message, e);
        }
    }
}
