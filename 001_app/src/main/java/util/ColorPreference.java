/*
 * Settings row that draws its colour as a small outlined circle in the row's widget frame, or
 * hides the frame when the colour is transparent. setColor calls notifyChanged only when the value
 * differs, which makes the framework rebind the row so onBindView redraws.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preference row that shows a round swatch of its colour in the widget area; transparent shows
 * none.
 */
public class ColorPreference extends Preference {
    /**
     * A new row shows no swatch until setColor gives it a colour.
     */
    private int color = Color.TRANSPARENT;

    public ColorPreference(Context context) {
        super(context);
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (widgetFrame == null) {
            return;
        }
        // A row can be bound again, so the old swatch is dropped first to avoid stacking two.
        widgetFrame.removeAllViews();
        if (color == Color.TRANSPARENT) {
            widgetFrame.setVisibility(View.GONE);
            return;
        }
        int size = ViewUtils.dpToPx(getContext(), 24);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        swatch.setStroke(ViewUtils.dpToPx(getContext(), 1), Color.GRAY);
        View swatchView = new View(getContext());
        swatchView.setBackgroundDrawable(swatch);
        widgetFrame.addView(swatchView, new ViewGroup.LayoutParams(size, size));
        // This is needed because an earlier bind with a transparent colour may have left the frame
        // GONE.
        widgetFrame.setVisibility(View.VISIBLE);
    }
}
