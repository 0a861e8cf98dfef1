/*
 * Deprecated boolean option that opens the normal dialog only when the flag is already set or the
 * API level is below 24; otherwise it shows a not-supported alert. Afterwards, if the flag is set,
 * a second dialog with a don't-show-again choice names a directory under external storage built
 * from the host key.
 */
package id.pelteto.clone.app.settings2;

import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Tags;

import java.io.File;

import util.appcompat.DontShowAgainDialog;

@Tags(values = {"com.whatsapp", "com.whatsapp.w4b"})
@Marked
@Deprecated
public class SandboxExternalStorage extends BooleanSetting {

    private static final String LOG_TAG = "l";

    public SandboxExternalStorage() {
        super(R.drawable.ic_folder_black_24dp, R.string.sandbox_external_storage_title, R.string.sandbox_external_storage_summary, "sandboxExternalStorage");
    }

    @Override
    public void showDialog() {
        // Enabling is not supported from Android 7.0 on
        if (cloneSettings.sandboxExternalStorage || Build.VERSION.SDK_INT < 24)
            super.showDialog();
        else
            new AlertDialog.Builder(context)
                    .setTitle(R.string.sandbox_external_storage_title)
                    .setMessage(R.string.option_not_supported_android_70_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        // The flag is read after the first branch, so the info dialog follows whenever the setting
        // is on at that point; on API 24 or later with the flag off, only the alert appears.
        if (cloneSettings.sandboxExternalStorage) {
            // The caption stays "?" if building the path throws.
            String baseDirCaption = "?";
            try {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                String packageName = host.getKey();
                File baseDir = new File(externalStorageDirectory, packageName);
                // For example, a storage root of /storage/emulated/0 and a key of
                // com.example.clone give /storage/emulated/0/com.example.clone/.
                baseDirCaption = baseDir.getPath() + "/";
            } catch (Exception e) {
                Log.w(LOG_TAG, e);
            }
            // TextUtils.replace substitutes the literal %s inside the styled resource text and
            // keeps its formatting, which a formatted getString call would drop.
            CharSequence dialogMessage = TextUtils.replace(context.getText(R.string.sandbox_external_storage_message),
                    new String[]{"%s"}, new String[]{baseDirCaption});
            DontShowAgainDialog dialog = new DontShowAgainDialog(context, "sandbox_external_storage_info", R.string.label_dont_show_again);
            dialog.setTitle(R.string.sandbox_external_storage_title)
                    .setMessage(dialogMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .show();
        }
    }

}
