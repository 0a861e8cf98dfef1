package util.appcompat;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

public class ToolbarUtils {
    /**
     * The navigation button's width and its distance from the toolbar's start edge in px, or null
     * when the toolbar shows no navigation button.
     */
    public static int[] getIconMargins(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && toolbar.getNavigationIcon() != null
                    && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                int start = ViewCompat.getLayoutDirection(toolbar) == ViewCompat.LAYOUT_DIRECTION_RTL
                        ? toolbar.getWidth() - child.getRight() : child.getLeft();
                return new int[]{child.getWidth(), start};
            }
        }
        return null;
    }
}
