package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.FormDialogBindingImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the device properties (android.os.Build) the clone reports. Each box shows the device's
 * own value as its hint; an empty box keeps it. The settings change only on OK.
 */
public final class BuildPropsDialog extends AlertDialog.Builder {

    /** The properties in the order of the layout's boxes. */
    private static final String[] KEYS = {"MANUFACTURER", "BRAND", "MODEL", "PRODUCT", "DEVICE", "BOARD", "HARDWARE", "ID", "FINGERPRINT"};

    private final BuildPropsInfo info = new BuildPropsInfo();

    public BuildPropsDialog(Context context, final CloneSettings settings) {
        super(context);
        String[] deviceValues = {Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.PRODUCT, Build.DEVICE, Build.BOARD, Build.HARDWARE, Build.ID, Build.FINGERPRINT};
        for (int i = 0; i < KEYS.length; i++) {
            info.values[i] = settings.buildProps != null ? settings.buildProps.get(KEYS[i]) : null;
            info.hints[i] = KEYS[i] + ": " + deviceValues[i];
        }
        FormDialogBindingImpl binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.build_props_dialog, null, false);
        binding.setInfo(info);
        setTitle(R.string.dialog_build_props_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> buildProps = new HashMap<>();
                for (int i = 0; i < KEYS.length; i++) {
                    if (!TextUtils.isEmpty(info.values[i])) {
                        buildProps.put(KEYS[i], info.values[i]);
                    }
                }
                settings.buildProps = buildProps;
            }
        });
    }

    public static final class BuildPropsInfo {
        public final String[] values = new String[KEYS.length];
        public final String[] hints = new String[KEYS.length];
    }
}
