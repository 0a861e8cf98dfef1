package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.BaseSettingsBinding2;

/**
 * Edits when the clone clears its cache: on exit, or when it has not been used for a time given in
 * minutes, hours or days. The settings change only on OK.
 */
public final class ClearCacheDialog extends AlertDialog.Builder {

    /** Minutes per entry of the time unit spinner: minutes, hours, days. */
    private static final int[] UNIT_MINUTES = {1, 60, 24 * 60};

    private final ClearCacheState state = new ClearCacheState();

    public ClearCacheDialog(Context context, final CloneSettings settings) {
        super(context);
        state.clearCacheOnExit.set(settings.clearCacheOnExit);
        state.clearCacheWhenNotUsed.set(settings.clearCacheWhenNotUsed);
        int minutes = settings.clearCacheWhenNotUsedMinutes;
        if (minutes > 0) {
            // The largest unit that divides the time: 120 minutes show as 2 hours.
            state.timeUnitIndex = UNIT_MINUTES.length - 1;
            while (minutes % UNIT_MINUTES[state.timeUnitIndex] != 0) {
                state.timeUnitIndex--;
            }
            state.clearCacheValue = Integer.toString(minutes / UNIT_MINUTES[state.timeUnitIndex]);
        }
        BaseSettingsBinding2 binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.clear_cache_dialog, null, false);
        binding.setDialogModel(state);
        setTitle(R.string.clear_cache_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int minutes = 0;
                try {
                    minutes = Integer.parseInt(state.clearCacheValue.trim()) * UNIT_MINUTES[state.timeUnitIndex];
                } catch (Exception e) {
                    // no valid time: clearing when not used stays off
                }
                settings.clearCacheOnExit = state.clearCacheOnExit.get();
                settings.clearCacheWhenNotUsed = state.clearCacheWhenNotUsed.get() && minutes > 0;
                if (settings.clearCacheWhenNotUsed) {
                    settings.clearCacheWhenNotUsedMinutes = minutes;
                }
            }
        });
    }

    public static final class ClearCacheState extends BaseObservable {
        public final ObservableBoolean clearCacheOnExit = new ObservableBoolean();
        public final ObservableBoolean clearCacheWhenNotUsed = new ObservableBoolean();
        public String clearCacheValue;
        public int timeUnitIndex;
    }
}
