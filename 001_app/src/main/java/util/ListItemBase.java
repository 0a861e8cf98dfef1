package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Master/detail page: a list fragment and, for the selected item, a detail fragment. Subclasses
 * name both fragment classes as the two type arguments of their generic superclass. On wide
 * screens (smallest width 600dp) the panes are side by side, otherwise the detail covers the list.
 * The master is added with the tag of its class's simple name, the detail with the same prefix.
 */
public class ListItemBase extends Fragment {
    private static final int MASTER_CONTAINER_ID = 0x00ff1001;
    private static final int DETAIL_CONTAINER_ID = 0x00ff1002;
    private static final String DETAIL_TAG_SUFFIX = ":detail";

    /** The list fragment, under its three names. */
    public Fragment masterFragment;
    public Fragment fragment;
    public Fragment master;
    public Fragment detailFragment;
    /** The selected item, under its three names; a value written to any one is taken up by the others. */
    public Object item;
    public Object selectedItem;
    public Object selectedApp;
    private Object syncedItem;
    private View masterContainer;
    private View detailContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        masterContainer = new FrameLayout(context);
        masterContainer.setId(MASTER_CONTAINER_ID);
        detailContainer = new FrameLayout(context);
        detailContainer.setId(DETAIL_CONTAINER_ID);
        boolean dualPane = isDualPane();
        root.addView(masterContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(detailContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, dualPane ? 2 : 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (masterFragment == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            String tag = getMasterTag();
            Fragment list = fragmentManager.findFragmentByTag(tag);
            if (list == null) {
                list = Fragment.instantiate(getContext(), getFragmentClasses()[0].getName());
                fragmentManager.beginTransaction().add(MASTER_CONTAINER_ID, list, tag).commit();
            }
            masterFragment = fragment = master = list;
            detailFragment = fragmentManager.findFragmentByTag(tag + DETAIL_TAG_SUFFIX);
        }
        if (currentItem() == null) {
            removeDetail();
        }
        updatePanes();
    }

    public boolean isDualPane() {
        Context context = getContext();
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isTwoPane() {
        return isDualPane();
    }

    /**
     * True when the detail is shown beside the list (dual pane with a detail open).
     */
    public boolean isDetailVisible() {
        return isDualPane() && detailFragment != null;
    }

    /**
     * Opens the detail of an item the user chose.
     */
    public void openItem(Object item) {
        select(item, true, false);
    }

    /**
     * Selects an item without a user action (e.g. preselection); show opens its detail.
     */
    public void selectItem(Object item, boolean show) {
        select(item, show, true);
    }

    /**
     * Called for each list row: marks the row of the selected item (dual pane) as activated.
     */
    public void updateItemView(Object item, View rowView, boolean animate) {
        if (getIconResId() != 0) {
            rowView.setBackgroundResource(getIconResId());
        }
        Object current = currentItem();
        rowView.setActivated(isDualPane() && current != null && !isItemChanged(current, item));
        if (!animate) {
            rowView.jumpDrawablesToCurrentState();
        }
    }

    public Object getSelectedItem() {
        return currentItem();
    }

    public ApplicationInfo getSelectedApplicationInfo() {
        currentItem();
        return getApplicationInfo();
    }

    /**
     * The ApplicationInfo of the selected item; subclasses know their item type.
     */
    protected ApplicationInfo getApplicationInfo() {
        Object current = currentItem();
        return current instanceof ApplicationInfo ? (ApplicationInfo) current : null;
    }

    public void clearSelection() {
        setItem(null);
        removeDetail();
        refreshActivity();
        notifyMasterList();
    }

    public void clearDetail() {
        clearSelection();
    }

    /**
     * Drops the detail, e.g. when its app was uninstalled.
     */
    public void detach() {
        clearSelection();
    }

    /**
     * Makes a new detail fragment for the selected item, if a detail is shown.
     */
    public void refreshDetailFragment() {
        if (currentItem() != null && detailFragment != null) {
            showDetail(true);
        }
    }

    public void refreshData() {
        notifyMasterList();
        refreshDetailFragment();
    }

    /**
     * Leaves the detail in single pane, showing the list again.
     */
    public void goBack() {
        if (!isDualPane()) {
            clearSelection();
        }
    }

    /**
     * True when the detail of item must be made anew after oldItem was shown.
     */
    public boolean isItemChanged(@Nullable Object oldItem, Object item) {
        return oldItem == null || !oldItem.equals(item);
    }

    /**
     * Background of the list rows; its activated state marks the selected row. 0 for none.
     */
    public int getIconResId() {
        return 0;
    }

    /**
     * Called after the selection changed, so the activity can update its title.
     */
    public void refreshActivity() {
    }

    private void select(Object newItem, boolean show, boolean autoSelect) {
        Object oldItem = currentItem();
        setItem(newItem);
        if (show && (detailFragment == null || isItemChanged(oldItem, newItem))) {
            showDetail(autoSelect);
        }
        refreshActivity();
        notifyMasterList();
    }

    private void showDetail(boolean autoSelect) {
        Fragment detail = Fragment.instantiate(getContext(), getFragmentClasses()[1].getName());
        Bundle arguments = new Bundle();
        arguments.putBoolean("auto_select", autoSelect);
        detail.setArguments(arguments);
        getChildFragmentManager().beginTransaction()
                .replace(DETAIL_CONTAINER_ID, detail, getMasterTag() + DETAIL_TAG_SUFFIX)
                .commitAllowingStateLoss();
        detailFragment = detail;
        updatePanes();
    }

    private void removeDetail() {
        if (detailFragment != null) {
            if (isAdded()) {
                getChildFragmentManager().beginTransaction().remove(detailFragment).commitAllowingStateLoss();
            }
            detailFragment = null;
        }
        updatePanes();
    }

    private void updatePanes() {
        if (masterContainer == null) {
            return;
        }
        boolean dualPane = isDualPane();
        boolean detailShown = detailFragment != null;
        masterContainer.setVisibility(dualPane || !detailShown ? View.VISIBLE : View.GONE);
        detailContainer.setVisibility(dualPane || detailShown ? View.VISIBLE : View.GONE);
    }

    private void notifyMasterList() {
        if (masterFragment instanceof ListFragment) {
            ListAdapter adapter = ((ListFragment) masterFragment).getListAdapter();
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    private Object currentItem() {
        if (item != syncedItem) {
            setItem(item);
        } else if (selectedItem != syncedItem) {
            setItem(selectedItem);
        } else if (selectedApp != syncedItem) {
            setItem(selectedApp);
        }
        return syncedItem;
    }

    private void setItem(Object value) {
        syncedItem = item = selectedItem = selectedApp = value;
    }

    private String getMasterTag() {
        return getFragmentClasses()[0].getSimpleName();
    }

    private Class<?>[] getFragmentClasses() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
                if (arguments.length == 2 && arguments[0] instanceof Class && arguments[1] instanceof Class) {
                    return new Class<?>[]{(Class<?>) arguments[0], (Class<?>) arguments[1]};
                }
            }
        }
        throw new IllegalStateException("no master/detail type arguments on " + getClass());
    }
}
