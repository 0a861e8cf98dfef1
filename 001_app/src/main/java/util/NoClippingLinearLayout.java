package util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that lets its children draw outside their bounds and its padding (shadows, ripples).
 */
public class NoClippingLinearLayout extends LinearLayout {
    public NoClippingLinearLayout(Context context) {
        super(context);
        init();
    }

    public NoClippingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClipChildren(false);
        setClipToPadding(false);
    }
}
