package util;

import android.widget.SeekBar;

/**
 * Keeps a seek bar at or above a minimum and on multiples of a step, correcting the progress
 * before subclasses read it.
 */
public abstract class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final int min;
    private final int step;

    public ProgressSeekBarListener(SeekBar seekBar, int min, int step) {
        this.min = min;
        this.step = step;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int corrected = Math.max(min, Math.round(progress / (float) step) * step);
        if (corrected != progress) {
            seekBar.setProgress(corrected);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
