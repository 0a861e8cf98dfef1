package id.pelteto.clone.app.settings.info;

import android.content.DialogInterface;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.AndroidVersionDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Android version values (Build.VERSION) the clone reports. Checked while any value is set;
 * the summary lists the values.
 */
@Marked
@PremiumOnly
@Hidden
public final class AndroidVersionPref extends Option {
    public AndroidVersionPref() {
        super(R.drawable.ic_android_black_24dp, R.string.android_version_title);
    }

    @Override
    public Boolean getChecked() {
        return cloneSettings.androidVersion != null && !cloneSettings.androidVersion.isEmpty();
    }

    @Override
    protected CharSequence getSummary() {
        if (!getChecked())
            return null;
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(cloneSettings.androidVersion).entrySet())
            values.add(entry.getKey() + ": " + entry.getValue());
        return TextUtils.join(", ", values);
    }

    @Override
    protected void showDialog() {
        // The dialog writes the values on OK; the row follows on every dismiss.
        new AndroidVersionDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
