package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.AbstractDialogBinding;
import util.ProgressSeekBarListener;
import util.ViewUtils2;

/**
 * Edits a copy of the floating window options: on/off, status bar colour, opacity, lower target
 * SDK and persistent app. The settings change only on OK.
 */
public final class FloatingAppDialog extends AlertDialog.Builder {

    private final FloatingAppSettings model = new FloatingAppSettings();

    public FloatingAppDialog(Context context, final CloneSettings settings) {
        super(context);
        model.floatingApp.set(settings.floatingApp);
        model.floatingAppLowerTargetSdk.set(settings.floatingAppLowerTargetSdk);
        model.persistentApp.set(settings.persistentApp);
        model.statusBarColor = settings.statusBarColor;
        // Stored as a fraction, edited as a whole percentage.
        model.opacity.set(Math.round(settings.floatingAppOpacity * 100));
        // Apps targeting Android 8.0 or later cannot open the older overlay window type, so a
        // lower target SDK matters only from Android 8.0 on.
        model.deviceFlag = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

        AbstractDialogBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.floating_app_dialog, null, false);
        binding.setSettings(model);
        setTitle(R.string.floating_app_title);
        setView(binding.getRoot());

        SeekBar seekBar = ViewUtils2.findViewOfType(binding.getRoot(), SeekBar.class);
        seekBar.setProgress(model.opacity.get());
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(seekBar, 10, 5) {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                model.opacity.set(seekBar.getProgress());
            }
        });
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.floatingApp = model.floatingApp.get();
                settings.floatingAppLowerTargetSdk = model.floatingAppLowerTargetSdk.get();
                settings.persistentApp = model.persistentApp.get();
                settings.statusBarColor = model.statusBarColor;
                settings.floatingAppOpacity = model.opacity.get() / 100F;
            }
        });
    }

    public static final class FloatingAppSettings {
        public final ObservableBoolean floatingApp = new ObservableBoolean();
        public final ObservableBoolean floatingAppLowerTargetSdk = new ObservableBoolean();
        public final ObservableBoolean persistentApp = new ObservableBoolean();
        /** Percent, 0 to 100. */
        public final ObservableInt opacity = new ObservableInt();
        /** True hides the lower target SDK option. */
        public boolean deviceFlag;
        /** Null keeps the app's own status bar colour. */
        public Integer statusBarColor;
    }
}
