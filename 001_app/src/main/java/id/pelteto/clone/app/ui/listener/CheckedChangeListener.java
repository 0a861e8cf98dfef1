package id.pelteto.clone.app.ui.listener;

import android.widget.CompoundButton;

/**
 * Forwards a check change to the binding with the source id it was created with.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final OnCheckedCallback callback;
    private final int sourceId;

    public CheckedChangeListener(OnCheckedCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callback.onItemChecked(sourceId, isChecked);
    }

    public interface OnCheckedCallback {
        void onItemChecked(int sourceId, boolean checked);
    }
}
