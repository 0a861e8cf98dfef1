/*
 * Scales a bitmap to an exact size with filtering; the aspect ratio is not kept.
 */
package util;

import android.graphics.Bitmap;

public class BitmapResizer {
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
