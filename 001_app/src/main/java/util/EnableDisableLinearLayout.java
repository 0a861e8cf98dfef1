/*
 * Passes this layout's enabled state down its whole view subtree, recursing into nested groups so
 * that descendants at every depth end up with the same state.
 */
package util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout whose setEnabled switches every descendant view on or off.
 */
public class EnableDisableLinearLayout extends LinearLayout {
    public EnableDisableLinearLayout(Context context) {
        super(context);
    }

    public EnableDisableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
    }

    /**
     * Depth-first: each child is set before its own children are visited.
     */
    private static void setChildrenEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
