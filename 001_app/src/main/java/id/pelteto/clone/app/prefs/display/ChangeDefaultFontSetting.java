/*
 * Lets the user replace the clone's default font with a TrueType or OpenType file. Turning the
 * option on takes two steps: showDialog explains the option and opens a file picker, and
 * importFont takes an intent describing the picked file. importFont validates the font, stores it
 * through the fragment's asset provider, and only then sets changeDefaultFont. Turning the option
 * off goes through the ordinary boolean toggle.
 */
package id.pelteto.clone.app.prefs.display;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.fragment.MyDetailFragment;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.util.FilePicker;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import util.FileHelper;
import util.ToastUtils;
import util.appcompat.DontShowAgainDialog;

@Marked
@PremiumOnly
public class ChangeDefaultFontSetting extends BooleanSetting {
    private static final String logTag2 = "d";
    /**
     * Masks the class hash code to its low 16 bits, giving a value in 0..65535; for example, a
     * hash of 0x12345678 yields 0x5678 (22136). The value is computed once per process.
     */
    public static final int requestCode = ChangeDefaultFontSetting.class.hashCode() & 65535;

    public ChangeDefaultFontSetting() {
        super(R.drawable.ic_font_download_black_24dp, R.string.change_default_font_title, 0, "changeDefaultFont");
    }

    @Override
    public void showDialog() {
        // While the font is unchanged, this method does not flip the toggle; OK on the info dialog
        // only opens the picker, which is limited to ttf and otf files. When the font is already
        // changed, the base dialog handles switching it off.
        if (!cloneSettings.changeDefaultFont)
            new DontShowAgainDialog(context, "change_default_font_info", R.string.label_dont_show_again)
                    .setTitle(R.string.change_default_font_title)
                    .setMessage(R.string.change_default_font_message)
                    .setPositiveButton(R.string.label_got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FilePicker.pickFile((MyDetailFragment) fragment, requestCode, R.string.change_default_font_title, new String[]{"ttf", "otf"});
                        }
                    })
                    .show();
        else
            super.showDialog();
    }

    public void importFont(Intent intent) {
        try {
            // The temp file is deleted in the inner finally on every path, including the early
            // return for an invalid font. Any exception from creating the file, copying, or
            // writing ends in the error toast at the bottom.
            File file = FileHelper.createTempFile("temp", "font");
            try {
                InputStream inputStream = FilePicker.openInputStream(context, intent);
                try {
                    FileUtils.copyInputStreamToFile(inputStream, file);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }

                // Make sure the picked file is a loadable font before installing it
                try {
                    // Throws for data the platform cannot parse as a font, which stops the import
                    // before anything is written to the asset store.
                    Typeface.createFromFile(file);
                } catch (Exception e2) {
                    Log.w(logTag2, e2);
                    ToastUtils.show(R.string.invalid_font_file_message);
                    return;
                }

                OutputStream outputStream = host.getFragment().getAssetProvider().getOutputStream(AssetProvider.AssetKey.DEFAULT_FONT);
                try {
                    FileUtils.copyFile(file, outputStream);
                } finally {
                    IOUtils.closeQuietly(outputStream);
                }

                // Set only after the font has been written, so a failed copy leaves the flag as it
                // was.
                cloneSettings.changeDefaultFont = true;
                refreshAndBroadcast();
            } finally {
                FileUtils.deleteQuietly(file);
            }
        } catch (Exception e) {
            Log.w(logTag2, e);
            ToastUtils.showError(R.string.failed_to_load_file_message, e);
        }
    }
}
