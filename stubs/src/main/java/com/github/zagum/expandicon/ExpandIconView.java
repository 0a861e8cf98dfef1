// Stands in for ExpandIconView (com.github.zagum:expandicon, not served by any registry here): a chevron that turns between down (more) and up (less).
package com.github.zagum.expandicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {

    private static final long ANIMATION_DURATION = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    // 0 = pointing down, 1 = pointing up; the drawn state moves from "from" to "to"
    private float from;

    private float to;

    private long animationStart;

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0x8A000000);
    }

    public void switchState(boolean animate) {
        from = animate ? currentState() : 1 - to;
        to = 1 - to;
        animationStart = SystemClock.uptimeMillis();
        invalidate();
    }

    private float currentState() {
        float progress = (SystemClock.uptimeMillis() - animationStart) / (float) ANIMATION_DURATION;
        return progress >= 1 ? to : from + (to - from) * progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        float state = currentState();
        // Tip below the ends when pointing down, above them when pointing up
        float tipOffset = size * 0.15f * (1 - 2 * state);

        paint.setStrokeWidth(size / 10);
        path.reset();
        path.moveTo(centerX - size * 0.3f, centerY - tipOffset);
        path.lineTo(centerX, centerY + tipOffset);
        path.lineTo(centerX + size * 0.3f, centerY - tipOffset);
        canvas.drawPath(path, paint);

        if (state != to) {
            postInvalidateOnAnimation();
        }
    }
}
