/*
 * Handles a tap in the icon-pack chooser. The tapped index selects both the pack's package name
 * and its label, so the two lists must be parallel and in the order the dialog showed them. The
 * pack's version of the selector's icon name is rendered to PNG into the selector's asset, and the
 * icon is then refreshed. The dialog is dismissed on every path: success, a missing icon, or an
 * error.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import id.pelteto.clone.app.CloneHelper;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;

import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

final class IconPackClickListener implements DialogInterface.OnClickListener {
    
    final IconSourceSelector selector;
    final List<String> packageNames;
    final Context context;
    final List<String> labels;
    
    IconPackClickListener(IconSourceSelector selector, List<String> packageNames, Context context, List<String> labels) {
        this.selector = selector;
        this.packageNames = packageNames;
        this.context = context;
        this.labels = labels;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        final String iconPackPkgName = packageNames.get(which);
        Log.i(IconSourceSelector.TAG, new StringBuilder("onClick; iconPackPackageName: ").append(iconPackPkgName).toString());
        
        try {
            final Bitmap bmp = CloneHelper.loadIconPackIcon(context, iconPackPkgName, selector.getIconName());
            // A null bitmap means the pack has no icon under that name. The toast names the pack
            // by its label at the same index, and the early return still runs the finally block
            // that dismisses the dialog.
            if (bmp == null)
            {
                final String msg = context.getString(R.string.icon_from_icon_pack_not_available_message, labels.get(which));
                ToastUtils2.show(MainActivity.getInstance(), msg);
                return;
            }
        
            try {
                OutputStream out = selector.getFragment().getAssetProvider().getOutputStream(selector.assetKey);
                try {
                    // PNG is lossless, so the quality argument of 0 is ignored by compress.
                    bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
                } finally {
                    IOUtils.closeQuietly(out);
                }
            } finally {
                bmp.recycle();
            }
        
            // This is reached only after the asset stream has been written and closed, so the
            // refresh reads the new file. Any exception above skips it and shows a load-failure
            // toast instead.
            selector.refreshIcon();
        } catch(Exception e) {
            Log.w(IconSourceSelector.TAG, e);
            ToastUtils2.show(MainActivity.getInstance(), R.string.failed_to_load_file_message, e);
        } finally {
            dialog.dismiss();
        }
    }
}
