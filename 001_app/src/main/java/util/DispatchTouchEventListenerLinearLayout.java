package util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the tabbed dialog; inflated from layout XML.
 */
public class DispatchTouchEventListenerLinearLayout extends LinearLayout {
    public DispatchTouchEventListenerLinearLayout(Context context) {
        super(context);
    }

    public DispatchTouchEventListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
