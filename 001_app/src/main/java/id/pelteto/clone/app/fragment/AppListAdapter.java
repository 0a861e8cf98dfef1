/*
 * Backs one list row bound to an AppEntry: it decides when the row must be rebound, resolves the
 * entry's ApplicationInfo through the current context, supplies a fixed arrow icon, and on refresh
 * updates the hosting MainActivity's action bar title.
 */
package id.pelteto.clone.app.fragment;

import android.content.pm.ApplicationInfo;
import android.support.annotation.Nullable;

import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;

import org.apache.commons.lang3.StringUtils;

import util.ListItemBase;

public class AppListAdapter<M extends MyMasterFragment, D extends MyDetailFragment> extends ListItemBase {
    @Override
    public final boolean isItemChanged(@Nullable Object oldItem, Object item) {
        AppEntry oldApp = (AppEntry)oldItem;
        AppEntry newApp = (AppEntry)item;
        // A row counts as changed only when there was no previous item or the package name
        // differs, so two entries for the same package compare as unchanged and the row is not
        // rebound.
        return oldApp == null || !StringUtils.equals(oldApp.packageName, newApp.packageName);
    }
    
    public final ApplicationInfo getApplicationInfo() {
        AppEntry appHolder = (AppEntry)item;
        // Returns null while no item is bound.
        if (appHolder != null) {
            return appHolder.getInfo(getContext());
        }
        return null;
    }
    
    @Override
    public final int getIconResId() {
        return R.drawable.list_arrow_activated_light_blue;
    }
    
    @Override
    public final void refreshActivity() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.updateActionBarTitle();
        }
    }
}
