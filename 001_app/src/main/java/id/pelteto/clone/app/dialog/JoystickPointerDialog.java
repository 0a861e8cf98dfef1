/*
 * Edits the joystick pointer settings: enabled, size, color, opacity and whether it shows
 * initially. Values are copied into a FloatingSizeState and changed through the bound layout and
 * the opacity seek bar, and pointerColor also through PointerColorDialog, which writes the state
 * directly. Everything is written back only on OK. Opacity is held as an integer percent in the
 * state but stored as a fraction in the settings.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.BaseFloatingSizeBinding;
import util.ProgressSeekBarListener;
import util.ViewUtils2;

public final class JoystickPointerDialog extends AlertDialog.Builder {

    private FloatingSizeState state = new FloatingSizeState();

    public JoystickPointerDialog(Context context, final CloneSettings settings) {
        super(context);

        state.joystickPointer.set(settings.joystickPointer);
        state.pointerSize = settings.joystickPointerSize;
        state.pointerColor = settings.joystickPointerColor;
        // Converts the fraction to percent. For example, 0.75 becomes 75 and 0.333 becomes 33.
        state.pointerOpacity.set(Math.round(settings.joystickPointerOpacity * 100));
        state.pointerShowInitially = settings.joystickPointerShowInitially;
        BaseFloatingSizeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.joystick_pointer_dialog, null, false);

        binding.setDialog(state);

        setTitle(R.string.joystick_pointer_title);
        View root = binding.getRoot();
        setView(root);

        // Uses the first SeekBar found in the layout. It is seeded before the listener is
        // attached, so this initial set doesn't go through it.
        SeekBar seekBar = ViewUtils2.findViewOfType(root, SeekBar.class);
        seekBar.setProgress(state.pointerOpacity.get());
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(seekBar, 10, 5) {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                // Reads the bar's current progress after the base listener has run, not the
                // progress argument.
                state.pointerOpacity.set(seekBar.getProgress());
            }
        });

        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                settings.joystickPointer = state.joystickPointer.get();
                settings.joystickPointerSize = state.pointerSize;
                settings.joystickPointerColor = state.pointerColor;
                // Float division turns percent back into a fraction, so 75 becomes 0.75.
                settings.joystickPointerOpacity = state.pointerOpacity.get() / 100F;
                settings.joystickPointerShowInitially = state.pointerShowInitially;
            }
        });
    }

    /**
     * An inner class, so each instance belongs to a dialog instance. Only joystickPointer and
     * pointerOpacity are observable; the other fields are plain values that the layout won't be
     * notified about.
     */
    public final class FloatingSizeState {
        public ObservableBoolean joystickPointer = new ObservableBoolean();
        public CloneSettings.FloatingViewSize pointerSize;
        public int pointerColor;
        public ObservableInt pointerOpacity = new ObservableInt();
        public boolean pointerShowInitially;
    }

}
