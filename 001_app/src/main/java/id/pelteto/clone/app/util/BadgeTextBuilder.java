package id.pelteto.clone.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Draws a count badge: the text centred on a rounded pill of the given height, at least as wide
 * as it is high. The text is moved down by textOffset pixels (negative moves it up).
 */
public class BadgeTextBuilder {

    private final int size;
    private final int textColor;
    private final int padding;
    private final int backgroundColor;
    private final int textOffset;

    public BadgeTextBuilder(int size, int textColor, int padding, int backgroundColor, int textOffset) {
        this.size = size;
        this.textColor = textColor;
        this.padding = padding;
        this.backgroundColor = backgroundColor;
        this.textOffset = textOffset;
    }

    public Bitmap build(String text) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(size * 0.6F);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        int width = Math.max(size, (int) Math.ceil(textPaint.measureText(text) + size * 0.5F) + 2 * padding);
        Bitmap bitmap = Bitmap.createBitmap(width, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(0, 0, width, size), size / 2F, size / 2F, backgroundPaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = size / 2F - (metrics.ascent + metrics.descent) / 2F + textOffset;
        canvas.drawText(text, width / 2F, baseline, textPaint);
        return bitmap;
    }
}
