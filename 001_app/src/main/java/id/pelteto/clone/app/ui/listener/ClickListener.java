package id.pelteto.clone.app.ui.listener;

import android.view.View;

/**
 * Forwards a view click to the binding with the source id it was created with.
 */
public final class ClickListener implements View.OnClickListener {
    private final OnItemClickCallback callback;
    private final int sourceId;

    public ClickListener(OnItemClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClicked(sourceId);
    }

    public interface OnItemClickCallback {
        void onItemClicked(int sourceId);
    }

    public interface Listener extends OnItemClickCallback {
    }
}
