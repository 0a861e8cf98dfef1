package id.pelteto.clone.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import util.BitmapUtils;

/**
 * The launcher icon as the icon settings change it (colour, then rotation, then badge; the flip
 * is done where the icon is loaded), and the packages whose label cannot be changed.
 */
public class PackageNameReplacer {

    /**
     * Original packages whose clones keep the original label. No package is known to need it yet.
     */
    public static final Set<String> FIXED_LABEL_PACKAGES = Collections.emptySet();

    private static Paint sBadgePaint;
    private static Paint sBadgeTextPaint;

    /**
     * Makes the paints the badge is drawn with, once.
     */
    public static synchronized void ensureLoaded() {
        if (sBadgePaint != null) {
            return;
        }
        sBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sBadgePaint.setColor(0xFFF44336);
        sBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sBadgeTextPaint.setColor(Color.WHITE);
        sBadgeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        sBadgeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sepia (iconEffect), then hue, saturation and lightness; null stays null.
     */
    public static Bitmap applyIconColor(CloneSettings cloneSettings, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (cloneSettings.iconEffect == CloneSettings.IconEffect.SEPIA) {
            bitmap = BitmapUtils.toSepia(bitmap);
        }
        if (cloneSettings.iconHue == 180 && cloneSettings.iconSaturation == 0.0f && cloneSettings.iconLightness == 0.0f) {
            return bitmap;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(ApkMetadataReader.createColorFilter(cloneSettings.iconHue - 180, cloneSettings.iconSaturation, cloneSettings.iconLightness));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static Bitmap prepareIcon(CloneSettings cloneSettings, Bitmap bitmap) {
        return applyIconColor(cloneSettings, bitmap);
    }

    public static Bitmap processIcon(CloneSettings cloneSettings, Bitmap bitmap) {
        return applyIconColor(cloneSettings, bitmap);
    }

    /**
     * Turns the icon by iconRotation - 180 degrees about its centre, keeping its size.
     */
    public static Bitmap applyIconRotation(CloneSettings cloneSettings, Bitmap bitmap) {
        if (bitmap == null || cloneSettings.iconRotation == 180) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, ApkMetadataReader.createRotationMatrix(cloneSettings.iconRotation - 180, bitmap.getWidth() / 2, bitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    public static Bitmap adjustIcon(CloneSettings cloneSettings, Bitmap bitmap) {
        return applyIconRotation(cloneSettings, bitmap);
    }

    /**
     * Draws the badge text, upper-cased, in a red pill at the bottom right corner.
     */
    public static Bitmap applyIconBadge(CloneSettings cloneSettings, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(cloneSettings.badge)) {
            return bitmap;
        }
        ensureLoaded();
        String badge = cloneSettings.badge.toUpperCase(Locale.ENGLISH);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float badgeHeight = Math.min(width, height) * 0.4f;
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        synchronized (PackageNameReplacer.class) {
            sBadgeTextPaint.setTextSize(badgeHeight * 0.7f);
            float badgeWidth = Math.min(width, Math.max(badgeHeight, sBadgeTextPaint.measureText(badge) + badgeHeight * 0.5f));
            RectF rect = new RectF(width - badgeWidth, height - badgeHeight, width, height);
            canvas.drawRoundRect(rect, badgeHeight / 2, badgeHeight / 2, sBadgePaint);
            Paint.FontMetrics metrics = sBadgeTextPaint.getFontMetrics();
            canvas.drawText(badge, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2, sBadgeTextPaint);
        }
        return result;
    }

    public static Bitmap decorateIcon(CloneSettings cloneSettings, Bitmap bitmap) {
        return applyIconBadge(cloneSettings, bitmap);
    }
}
