package util.appcompat;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListFragment that shows the layout of getEmptyViewResId() while the list is empty.
 */
public class BaseFragment extends ListFragment {
    /**
     * Layout shown when the list is empty; 0 for none.
     */
    public int getEmptyViewResId() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int emptyViewResId = getEmptyViewResId();
        if (emptyViewResId != 0) {
            ListView listView = getListView();
            ViewGroup listContainer = (ViewGroup) listView.getParent();
            View emptyView = LayoutInflater.from(getContext()).inflate(emptyViewResId, listContainer, false);
            listContainer.addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }
}
