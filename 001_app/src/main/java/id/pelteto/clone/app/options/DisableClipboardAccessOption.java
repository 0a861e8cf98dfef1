/*
 * Settings entry for clipboard restrictions that opens ClipboardAccessDialog on the shared
 * cloneSettings instead of toggling one flag. After the dialog is dismissed, refreshAndBroadcast
 * runs so the entry shows whatever the dialog changed.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ClipboardAccessDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
@Marked
@Hidden
public final class DisableClipboardAccessOption extends Option {
    public DisableClipboardAccessOption() {
        super(R.drawable.ic_content_copy_black_24dp, R.string.disable_clipboard_access_title);
    }

    @Override
    public void showDialog() {
        new ClipboardAccessDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshAndBroadcast();
            }
        }).show();
    }

    @Override
    public Boolean getChecked() {
        // The entry counts as checked when any of the three clipboard flags is set. For example,
        // read and write access both allowed but privateClipboard set still returns true.
        return cloneSettings.disableClipboardReadAccess || cloneSettings.disableClipboardWriteAccess || cloneSettings.privateClipboard;
    }
}
