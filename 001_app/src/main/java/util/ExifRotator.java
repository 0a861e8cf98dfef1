/*
 * Turns a decoded bitmap upright using the orientation tag in the image file's EXIF data. It
 * returns the same bitmap when the tag is normal, unknown or unreadable, and a new transformed
 * bitmap otherwise.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class ExifRotator {
    private static final String TAG = "ExifRotator";

    /**
     * The bitmap turned and mirrored upright as the image file's EXIF orientation says.
     */
    public static Bitmap rotate(Bitmap bitmap, String imagePath) {
        // Null in, null out, without opening the file.
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable file is logged and treated like normal orientation.
            Log.w(TAG, e);
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            // Transpose is a 90° rotation followed by a horizontal mirror; postScale applies the
            // mirror after the rotation.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            // Transverse is the same as transpose, but with a -90° rotation.
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // Normal and undefined orientations need no change, so the input object itself is
            // returned.
            default:
                return bitmap;
        }
        // Filtering is on. For quarter turns the width and height swap, so a 400x300 image becomes
        // 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
