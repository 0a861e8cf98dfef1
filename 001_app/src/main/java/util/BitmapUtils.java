/*
 * Bitmap helpers that turn a Drawable into a Bitmap, tint a bitmap sepia through a colour matrix,
 * and centre-crop a bitmap to a target size. The sepia and crop results are new ARGB_8888 bitmaps.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    public enum ScaleMode {
        /** Fills the target size and cuts the overflow off evenly on both sides. */
        CROP
    }

    /**
     * The drawable's bitmap, or the drawable drawn at its intrinsic size (1 px when it has none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's bounds, which it keeps after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toSepia(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 makes the image grey. The scale then keeps red, cuts green to 95% and blue
        // to 82%, which gives the brown tone; alpha stays as it was.
        matrix.setSaturation(0);
        ColorMatrix tone = new ColorMatrix();
        tone.setScale(1f, 0.95f, 0.82f, 1f);
        matrix.postConcat(tone);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height, ScaleMode mode) {
        // The larger ratio makes the scaled image cover the target both ways. For example, 400x200
        // to 100x100 gives scale max(0.25, 0.5) = 0.5, so a 200x200 source square at left 100, top
        // 0 fills the whole 100x100 result.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int sourceWidth = Math.round(width / scale);
        int sourceHeight = Math.round(height / scale);
        int left = (bitmap.getWidth() - sourceWidth) / 2;
        int top = (bitmap.getHeight() - sourceHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, new Rect(left, top, left + sourceWidth, top + sourceHeight),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
