/*
 * Forwards to DisplayUtils.getDisplaySize, so callers of either class get the same Point.
 */
package util;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {
    public static Point getScreenSize(Activity activity) {
        return DisplayUtils.getDisplaySize(activity);
    }
}
