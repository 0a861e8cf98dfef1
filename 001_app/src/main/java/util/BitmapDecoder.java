package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

public class BitmapDecoder {
    private static final String TAG = "BitmapDecoder";

    /**
     * Decodes the image subsampled by the smallest power of two that makes it fit maxWidth x
     * maxHeight; null when the data is missing or no image. The source is opened twice.
     */
    public static Bitmap decode(InputStreamSource source, int maxWidth, int maxHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = source.open();
            BitmapFactory.decodeStream(in, null, options);
            IOUtils.closeQuietly(in);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = source.open();
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
