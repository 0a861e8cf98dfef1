/*
 * Builds a popup menu by appending views to one vertical LinearLayout: a title, section headers
 * with dividers, and rows with an icon and a label. Each adding call returns the builder, so calls
 * can be chained. show wraps the layout in a ScrollView inside a focusable PopupWindow dropped
 * below the anchor and keeps that window in popup. Each row's click handler dismisses the window
 * before running its action.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.R;
import util.ViewUtils;

/**
 * A popup menu of icon and label actions in sections, anchored to a view. A section header
 * without a title (0) is only a divider. Tapping an action closes the menu and runs it.
 */
public class ActionMenuBuilder {

    /**
     * Holds every title, header, divider and row in the order added; addHeader checks its child
     * count to tell whether the menu is still empty.
     */
    private final Context context;
    private final LinearLayout content;
    /**
     * Null until show runs; a row tapped before then just runs its action.
     */
    private PopupWindow popup;

    public ActionMenuBuilder(Context context) {
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, dp(8), 0, dp(8));
    }

    public ActionMenuBuilder setTitle(int titleRes) {
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xde000000);
        title.setPadding(dp(16), dp(8), dp(16), dp(8));
        content.addView(title);
        return this;
    }

    public ActionMenuBuilder addHeader(int titleRes) {
        // A divider separates the section from what is above it; a menu does not start with one.
        if (content.getChildCount() > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(0x1f000000);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
            // The 8dp bottom margin is used only for a bare divider; a titled header supplies its
            // own 12dp top padding instead.
            params.setMargins(0, dp(8), 0, titleRes == 0 ? dp(8) : 0);
            content.addView(divider, params);
        }
        if (titleRes != 0) {
            TextView header = new TextView(context);
            header.setText(titleRes);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            header.setPadding(dp(16), dp(12), dp(16), dp(4));
            content.addView(header);
        }
        return this;
    }

    public ActionMenuBuilder addSection(int titleRes) {
        return addHeader(titleRes);
    }

    public ActionMenuBuilder addItem(int iconRes, int labelRes, Runnable action) {
        return addTextItem(iconRes, context.getText(labelRes), action);
    }

    public ActionMenuBuilder add(int iconRes, int labelRes, Runnable action) {
        return addItem(iconRes, labelRes, action);
    }

    /**
     * When visible is false, nothing is added and the builder is returned unchanged, so a chain
     * can skip a row without breaking.
     */
    public ActionMenuBuilder addOptionalItem(int iconRes, int labelRes, Runnable action, boolean visible) {
        return visible ? addItem(iconRes, labelRes, action) : this;
    }

    /**
     * Takes ready text instead of a string resource; addItem and its aliases all end up here.
     */
    public ActionMenuBuilder addTextItem(int iconRes, CharSequence text, final Runnable action) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(0xde000000);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setMinHeight(dp(48));
        item.setPadding(dp(16), 0, dp(24), 0);
        // Places the icon left of the text; AppCompatResources also loads vector drawables on
        // older Android versions.
        item.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, iconRes), null, null, null);
        item.setCompoundDrawablePadding(dp(24));
        TypedValue background = new TypedValue();
        // The theme's selectableItemBackground gives press feedback; if the theme does not resolve
        // it, the row keeps no background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            item.setBackgroundResource(background.resourceId);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, so the menu is gone before the action runs.
                if (popup != null) {
                    popup.dismiss();
                }
                action.run();
            }
        });
        content.addView(item);
        return this;
    }

    /**
     * Call this once per builder: the scroll view becomes content's parent, and Android throws if
     * a view that already has a parent is added again.
     */
    public void show(View anchor) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        // Focusable, through the last argument, so back presses and outside touches reach the
        // popup and close it.
        popup = new PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Besides the white fill, a background lets older Android versions dismiss the popup on
        // outside touches.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        // Elevation exists only from Lollipop on, so earlier versions show the popup flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(dp(8));
        }
        popup.showAsDropDown(anchor);
    }

    private int dp(float dp) {
        return ViewUtils.dpToPx(context, dp);
    }
}
