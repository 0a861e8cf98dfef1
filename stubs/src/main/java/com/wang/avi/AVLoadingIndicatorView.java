// Stands in for AVLoadingIndicatorView (com.wang.avi, not served by any registry here); draws the "LineScaleIndicator" animation, five bars scaling in turn.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final long PERIOD = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bar = new RectF();

    private boolean lineScale;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    /** Only the line-scale indicator is drawn here; any other name draws nothing. */
    public void setIndicator(String indicatorName) {
        lineScale = "LineScaleIndicator".equals(indicatorName);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!lineScale) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float barWidth = width / 11;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 5; i++) {
            // Each bar lags the previous one by a tenth of the period and scales between 1 and 0.4
            float phase = ((now - (i + 1) * PERIOD / 10) % PERIOD) / (float) PERIOD;
            float scale = 0.7f + 0.3f * (float) Math.cos(2 * Math.PI * phase);
            float left = getPaddingLeft() + (2 * i + 1) * barWidth;
            float barHeight = height * scale;
            float top = getPaddingTop() + (height - barHeight) / 2;
            bar.set(left, top, left + barWidth, top + barHeight);
            canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, paint);
        }
        postInvalidateOnAnimation();
    }
}
