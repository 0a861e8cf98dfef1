/*
 * Keeps a selection set in step with a support action mode. startActionMode opens the mode if
 * needed and toggles the first item. Later taps go through onItemClicked, which toggles only while
 * the mode is on. Each change sets the mode title to the count and calls the two change hooks.
 * Emptying the set ends the mode, and however the mode ends, the set is cleared and the hooks run
 * again. Subclasses supply the menu and its actions through the hook methods.
 */
package util;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Multi-selection in a support action mode: it starts with one item selected, taps toggle items,
 * the title shows the count and the mode ends when nothing is selected.
 */
public abstract class ActionModeHelper<T> {
    /** The selected items; selectedApps is the same set. */
    public final Collection<T> selectedItems = new LinkedHashSet<>();
    /**
     * Alias of selectedItems, not a copy: changes to one show in the other.
     */
    public final Collection<T> selectedApps = selectedItems;
    /**
     * Set on each startActionMode call; until then selectAll and notifyDataSetChanged do nothing.
     */
    private ArrayAdapter<T> adapter;
    /**
     * Non-null only while the mode is on; onItemClicked uses it to decide whether a tap toggles.
     */
    private ActionMode actionMode;

    private final ActionMode.Callback callback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // Both hooks always run, the menu one first, and the mode opens if either returns
            // true. With both defaults returning false the mode is refused and
            // startSupportActionMode returns null.
            boolean created = ActionModeHelper.this.onCreateActionMenu(inflater, menu);
            return ActionModeHelper.this.onCreateActionMode(inflater, menu) || created;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False: the menu is left as created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return ActionModeHelper.this.onActionItemClicked(item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every end of the mode, leaving no mode and an empty selection.
            actionMode = null;
            selectedItems.clear();
            changed();
        }
    };

    public void startActionMode(AppCompatActivity activity, ArrayAdapter<T> adapter, T firstItem) {
        this.adapter = adapter;
        // With a mode already on, the set is kept and firstItem is only toggled, so starting again
        // on a selected item deselects it.
        if (actionMode == null) {
            selectedItems.clear();
            actionMode = activity.startSupportActionMode(callback);
            if (actionMode == null) {
                // The mode was refused, so nothing gets selected.
                return;
            }
        }
        toggle(firstItem);
    }

    /**
     * Toggles the item while the action mode is on; returns false (not consumed) otherwise.
     */
    public boolean onItemClicked(T item) {
        if (actionMode == null) {
            return false;
        }
        toggle(item);
        return true;
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public void finish() {
        finishActionMode();
    }

    public void selectAll() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            if (isSelectable(item)) {
                // The set ignores duplicates, so items already selected stay in it once.
                selectedItems.add(item);
            }
        }
        updateTitle();
        changed();
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onSelectionChanged() {
    }

    public void onDataChanged() {
    }

    public boolean onCreateActionMenu(MenuInflater menuInflater, Menu menu) {
        return false;
    }

    public boolean onCreateActionMode(MenuInflater menuInflater, Menu menu) {
        return false;
    }

    public boolean onActionItemClicked(MenuItem menuItem) {
        return false;
    }

    /**
     * Takes Object, not T; unselectable items are skipped by both toggling and selectAll.
     */
    public boolean isSelectable(Object item) {
        return true;
    }

    private void toggle(T item) {
        if (!isSelectable(item)) {
            return;
        }
        // remove returns false when the item was absent, so one call either removes or adds:
        // toggling A, B, A leaves {B} and the title "1".
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        // Finishing the mode lets onDestroyActionMode clear the set and notify, so there is no
        // title to update here.
        if (selectedItems.isEmpty()) {
            finishActionMode();
            return;
        }
        updateTitle();
        changed();
    }

    private void updateTitle() {
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedItems.size()));
        }
    }

    private void changed() {
        onSelectionChanged();
        onDataChanged();
    }
}
