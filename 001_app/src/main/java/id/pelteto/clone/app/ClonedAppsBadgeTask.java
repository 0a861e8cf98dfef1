/*
 * A Runnable that redraws the pager's tab titles and shows a count badge on the navigation
 * drawer's cloned apps item. A null badge, which means a count of zero or less, clears the item's
 * badge instead.
 */
package id.pelteto.clone.app;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

public final class ClonedAppsBadgeTask implements Runnable {

    final int count;
    final MainActivity activity;

    public ClonedAppsBadgeTask(final MainActivity activity, final int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public final void run() {
        try {
            // It touches views, so it has to run on the main thread. Any exception, such as an
            // activity that has not finished setting up, is only logged.
            activity.pagerAdapter.notifyDataSetChanged();

            final MenuItem menuItem = activity.navigationView.getMenu().findItem(R.id.cloned_apps);

            final Bitmap badgeBitmap = activity.createBadgeBitmap(count, false);
            if (badgeBitmap == null) {
                menuItem.setActionView(null);
                return;
            }
            final ImageView badge = new ImageView(activity);
            badge.setImageBitmap(badgeBitmap);
            menuItem.setActionView(badge);
        } catch (final Exception e) {
            Log.w(MainActivity.TAG, e);
        }
    }
}
