/*
 * Converts dp values to pixels with dpToPx and applies them to padding, margins, elevation,
 * translation and line spacing. It also reads orientation, screen size class and layout direction
 * from the resource configuration. Many public methods are alternate names that forward to one
 * implementation. Padding setters that change only some sides read the other sides back from the
 * view so those stay unchanged. Margin setters get their parameters from marginParams and set them
 * back on the view so the change takes effect.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Layout helpers; every size is in dp.
 */
public class ViewUtils {
    /**
     * applyDimension multiplies by the display density, and Math.round rounds to the nearest
     * pixel: 10 dp at density 2.625 gives 26.25, which becomes 26.
     */
    public static int dpToPx(Context context, float dp) {
        AppSetup.remember(context);
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen(Context context) {
        // The size values rise from small to xlarge, so this comparison is true for both large and
        // xlarge screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setElevation(View view, float dp) {
        // Elevation is set in whole pixels because the dp value passes through dpToPx's rounding.
        ViewCompat.setElevation(view, dpToPx(view.getContext(), dp));
    }

    /**
     * Moves the view towards its end side (towards its start for negative values).
     */
    public static void shiftHorizontally(View view, float dp) {
        int px = dpToPx(view.getContext(), dp);
        // In right-to-left layouts the end side is the left, so the offset is negated: 10 dp at
        // density 2 gives +20 px left-to-right and -20 px right-to-left.
        view.setTranslationX(isRtl(view.getContext()) ? -px : px);
    }

    public static void setPadding(View view, float dp) {
        int px = dpToPx(view.getContext(), dp);
        view.setPadding(px, px, px, px);
    }

    public static void applyPadding(View view, float dp) {
        setPadding(view, dp);
    }

    public static void setPaddingDp(View view, float dp) {
        setPadding(view, dp);
    }

    public static void setPaddingTop(View view, float dp) {
        // Left, right and bottom are read back so that only the top changes.
        view.setPadding(view.getPaddingLeft(), dpToPx(view.getContext(), dp), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setTopPadding(View view, float dp) {
        setPaddingTop(view, dp);
    }

    public static void setPaddingTopDp(View view, float dp) {
        setPaddingTop(view, dp);
    }

    public static void setPaddingBottom(View view, float dp) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), dpToPx(view.getContext(), dp));
    }

    public static void setPaddingBottomDp(View view, float dp) {
        setPaddingBottom(view, dp);
    }

    public static void setPaddingStart(View view, float dp) {
        // Relative padding keeps the current end padding. The start side resolves to the right in
        // right-to-left layouts.
        ViewCompat.setPaddingRelative(view, dpToPx(view.getContext(), dp), view.getPaddingTop(),
                ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
    }

    public static void setStartPadding(View view, float dp) {
        setPaddingStart(view, dp);
    }

    public static void setPaddingHorizontal(View view, float dp) {
        int px = dpToPx(view.getContext(), dp);
        view.setPadding(px, view.getPaddingTop(), px, view.getPaddingBottom());
    }

    public static void setHorizontalPadding(View view, float dp) {
        setPaddingHorizontal(view, dp);
    }

    public static void setPaddingHorizontalDp(View view, float dp) {
        setPaddingHorizontal(view, dp);
    }

    public static void setPaddingVertical(View view, float dp) {
        int px = dpToPx(view.getContext(), dp);
        view.setPadding(view.getPaddingLeft(), px, view.getPaddingRight(), px);
    }

    public static void setVerticalPadding(View view, float dp) {
        setPaddingVertical(view, dp);
    }

    public static void setPaddingVerticalDp(View view, float dp) {
        setPaddingVertical(view, dp);
    }

    public static void setTopMargin(View view, float dp) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        // marginParams may return a new object that is not yet on the view, so setLayoutParams
        // below is needed for the margin to apply.
        params.topMargin = dpToPx(view.getContext(), dp);
        view.setLayoutParams(params);
    }

    public static void setMarginTop(View view, float dp) {
        setTopMargin(view, dp);
    }

    public static void setMarginTopDp(View view, float dp) {
        setTopMargin(view, dp);
    }

    public static void setBottomMargin(View view, float dp) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.bottomMargin = dpToPx(view.getContext(), dp);
        view.setLayoutParams(params);
    }

    public static void setMarginBottomDp(View view, float dp) {
        setBottomMargin(view, dp);
    }

    public static void setStartMargin(View view, float dp) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        // A start margin follows the layout direction, unlike the left margin set further down.
        params.setMarginStart(dpToPx(view.getContext(), dp));
        view.setLayoutParams(params);
    }

    public static void setMarginStart(View view, float dp) {
        setStartMargin(view, dp);
    }

    public static void setMarginStartDp(View view, float dp) {
        setStartMargin(view, dp);
    }

    public static void setMarginLeft(View view, float dp) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        params.leftMargin = dpToPx(view.getContext(), dp);
        view.setLayoutParams(params);
    }

    public static void setLineSpacingExtra(TextView view, float dp) {
        // Only the added spacing changes; the current multiplier is read back and kept.
        view.setLineSpacing(dpToPx(view.getContext(), dp), view.getLineSpacingMultiplier());
    }

    /**
     * The view's margin parameters; made (wrap content) when it has none yet.
     */
    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        // The layout params come from whatever parent laid the view out, so they may or may not
        // already be margin params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // Existing margin params are returned as they are, so the caller changes the view's
            // own object.
            return (ViewGroup.MarginLayoutParams) params;
        }
        // Other params are copied into new margin params that keep their width and height. A view
        // with no params gets wrap_content in both dimensions.
        return params != null ? new ViewGroup.MarginLayoutParams(params)
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
