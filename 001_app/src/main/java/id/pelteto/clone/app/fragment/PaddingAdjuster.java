/*
 * Centres the fragment's list in a column 720 dp wide. It measures the area covered by the tabs
 * plus the view pager and puts half of the leftover width as padding on each side. For example, an
 * area 1920 px wide at 2x density gives a 1440 px column and 240 px of padding per side. A
 * negative result becomes 0, and any failure, such as a detached fragment, is only logged.
 */
package id.pelteto.clone.app.fragment;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import id.pelteto.clone.app.R;

import util.ViewUtils;

final class PaddingAdjuster implements Runnable {
    final DonationsFragment fragment;

    PaddingAdjuster(DonationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ListView lv = fragment.getListView();
            FragmentActivity activity = fragment.getActivity();
            View tabs = activity.findViewById(R.id.tabs);
            View viewPager = activity.findViewById(R.id.view_pager);
            int[] location = new int[2];
            viewPager.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1] - tabs.getHeight();
            Rect rect = new Rect(left, top, left + viewPager.getWidth(), top + viewPager.getHeight() + tabs.getHeight());
            int columnWidth = ViewUtils.dpToPx(lv.getContext(), 720.0F);
            int padding = (rect.width() - columnWidth) / 2;
            if (padding < 0) {
                padding = 0;
            }
            lv.setPadding(padding, 0, padding, 0);
            // Scrollbars are drawn outside the padded area, at the list's edge.
            lv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        } catch (Exception e) {
            Log.w(DonationsFragment.TAG, e);
        }
    }
}
