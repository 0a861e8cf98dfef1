/*
 * Manages a custom leanback banner. While the option is off, showDialog opens a file picker for
 * common image types. saveBanner takes the returned Intent, crops the image to 320x180, stores it
 * as a PNG asset and switches on both leanbackLauncherSupport and leanbackBannerImage. While the
 * option is on, showDialog toggles it off and deletes the stored banner.
 */
package id.pelteto.clone.app.settings.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Version;
import id.pelteto.clone.app.util.FilePicker;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.BitmapUtils;
import util.ToastUtils;

@Version(version = "1.4.9")
public class LeanbackBannerImageSetting extends BooleanSetting {
    private static final String logTag3 = "c";

    /**
     * Derived from the class hash and masked to the low 16 bits, which gives a request code
     * between 0 and 65535.
     */
    public static final int requestCode = LeanbackBannerImageSetting.class.hashCode() & 0xFFFF;

    public LeanbackBannerImageSetting() {
        super(R.drawable.ic_photo_black_24dp, R.string.leanback_banner_image_title,
                R.string.leanback_banner_image_summary, "leanbackBannerImage");
    }

    public final void saveBanner(Intent data) {
        try {
            InputStream input = FilePicker.openInputStream(context, data);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                IOUtils.closeQuietly(input);
            }
            // decodeStream returns null for data it cannot decode as an image; that case shows a
            // message and leaves the settings untouched.
            if (bitmap == null) {
                ToastUtils.showToast(R.string.leanback_banner_image_invalid_image_message);
            } else {
                Bitmap payload = BitmapUtils.resize(bitmap, 320, 180,
                        BitmapUtils.ScaleMode.CROP);
                try {
                    OutputStream stream = host.getFragment().getAssetProvider()
                            .getOutputStream(AssetProvider.AssetKey.BANNER);
                    try {
                        // PNG is lossless, so the quality argument 0 is ignored. The finally
                        // blocks close the stream and recycle the scaled bitmap even if writing
                        // fails.
                        payload.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    } finally {
                        IOUtils.closeQuietly(stream);
                    }
                } finally {
                    payload.recycle();
                }
                // Both flags are set together because LeanbackLauncherSupportSetting clears
                // leanbackBannerImage before a refresh whenever launcher support is off.
                cloneSettings.leanbackLauncherSupport = true;
                cloneSettings.leanbackBannerImage = true;
                refreshAndBroadcast();
            }
        } catch (Exception e) {
            // Any failure, from opening the file to writing the asset, is logged and shown as an
            // error toast instead of propagating.
            Log.w(logTag3, e);
            ToastUtils.showErrorToast(R.string.failed_to_load_file_message, e);
        }
    }

    @Override
    public final void showDialog() {
        if (cloneSettings.leanbackBannerImage) {
            // Turning the option off also removes the stored banner
            super.showDialog();
            host.getFragment().getAssetProvider().deleteAsset(AssetProvider.AssetKey.BANNER);
        } else {
            FilePicker.pickFile(fragment, requestCode,
                    R.string.leanback_banner_image_title,
                    new String[]{"bmp", "gif", "jpg", "png", "webp"});
        }
    }
}
