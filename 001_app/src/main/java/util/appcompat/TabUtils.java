package util.appcompat;

import android.support.design.widget.TabLayout;
import android.view.View;

public class TabUtils {
    /**
     * The view that shows the tab, or null.
     */
    public static View getTabView(TabLayout.Tab tab) {
        return tab != null ? tab.view : null;
    }
}
