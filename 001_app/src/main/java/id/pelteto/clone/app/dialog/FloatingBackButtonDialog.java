/*
 * Edits the floating back button settings through a bindable model. The constructor copies each
 * setting into the model, the inflated layout and the opacity SeekBar edit it, and only the OK
 * button copies the model back into the settings object. Cancel leaves settings untouched because
 * nothing is written before OK. The model class is non-static, so each instance belongs to a
 * dialog; its type is also what FloatingBackButtonColorDialog writes its color into.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.AbstractFormBinding;
import util.ProgressSeekBarListener;
import util.ViewUtils2;

public final class FloatingBackButtonDialog extends AlertDialog.Builder {

    /**
     * Working copy edited by the layout; it is discarded on cancel.
     */
    private FloatingBackButtonModel model = new FloatingBackButtonModel();

    public FloatingBackButtonDialog(Context context, final CloneSettings settings) {
        super(context);

        model.enabled.set(settings.floatingBackButton);
        model.size = settings.floatingBackButtonSize;
        model.longPressAction = settings.floatingBackButtonLongPressAction;
        model.doubleBackTap = settings.floatingBackButtonDoubleBackTap;
        model.positionPerScreen = settings.floatingBackButtonPositionPerScreen;
        model.color = settings.floatingBackButtonColor;
        // Opacity is a fraction in settings but a whole percent here, so 0.75 becomes 75 and
        // matches the SeekBar's integer progress.
        model.opacity.set(Math.round(settings.floatingBackButtonOpacity * 100));

        AbstractFormBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.floating_back_button_dialog, null, false);

        binding.setModel(model);

        setTitle(R.string.floating_back_button_title);
        setView(binding.getRoot());

        // The SeekBar is found by type in the inflated layout and seeded with the percent before
        // its listener is attached.
        SeekBar seekBar = ViewUtils2.findViewOfType(binding.getRoot(), SeekBar.class);

        seekBar.setProgress(model.opacity.get());
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(seekBar, 10, 5) {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);

                // Reads the bar's own progress after the superclass handler has run, not the
                // passed value, so any adjustment made there is what gets stored.
                model.opacity.set(seekBar.getProgress());
            }
        });
        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.floatingBackButton = model.enabled.get();
                settings.floatingBackButtonSize = model.size;
                settings.floatingBackButtonLongPressAction = model.longPressAction;
                settings.floatingBackButtonDoubleBackTap = model.doubleBackTap;
                settings.floatingBackButtonPositionPerScreen = model.positionPerScreen;
                settings.floatingBackButtonColor = model.color;
                // Converts back to a fraction, so 75 becomes 0.75; because loading rounds, a
                // stored 0.754 comes back as 0.75 after OK.
                settings.floatingBackButtonOpacity = model.opacity.get() / 100F;
            }

        });
    }

    /**
     * enabled and opacity are observable so the bound views refresh when they change; the other
     * fields are plain values read once on OK.
     */
    public final class FloatingBackButtonModel {

        public android.databinding.ObservableBoolean enabled = new android.databinding.ObservableBoolean();
        public CloneSettings.FloatingViewSize size;
        public CloneSettings.FloatingBackButtonLongPressAction longPressAction;
        public boolean doubleBackTap;
        public boolean positionPerScreen;
        public int color;
        public android.databinding.ObservableInt opacity = new android.databinding.ObservableInt();

    }
}
