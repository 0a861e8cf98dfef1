/*
 * Puts a Toolbar above the content of a preference activity. onCreate resolves the theme's primary
 * colour and action bar height and builds a dark-overlay toolbar from them. It then moves the
 * preference list that is already set as content into a vertical layout beneath the toolbar.
 */
package util.appcompat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Preference activity with a Toolbar above the preference list; menus go through the toolbar.
 * Needs a theme without an action bar.
 */
public class ToolbarPreferenceActivity extends AppCompatPreferenceActivity {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // The colour is copied out first because the same TypedValue is reused for the size
        // lookup.
        int color = value.data;
        getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        // actionBarSize is a dimension, so it is converted to px with the current display metrics.
        int height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());

        // The dark overlay gives light title and icon colours on the primary background, and menus
        // pop up with the light overlay.
        Context toolbarContext = new ContextThemeWrapper(this, R.style.ThemeOverlay_AppCompat_Dark_ActionBar);
        toolbar = new Toolbar(toolbarContext);
        toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Light);
        toolbar.setBackgroundColor(color);
        // 4 dp in px, e.g. 8 px at density 2.
        ViewCompat.setElevation(toolbar, 4 * getResources().getDisplayMetrics().density);

        // The preference list PreferenceActivity has set as content goes below the toolbar.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View list = content.getChildAt(0);
        // The list must leave its current parent before it can be added to the new root.
        content.removeView(list);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        // A height of 0 with weight 1 lets the list fill the space left under the fixed-height
        // toolbar.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
