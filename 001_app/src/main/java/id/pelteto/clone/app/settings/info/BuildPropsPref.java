package id.pelteto.clone.app.settings.info;

import android.content.DialogInterface;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.BuildPropsDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device properties (Build) the clone reports. Checked while any value is set; the summary
 * lists the values.
 */
@Marked
@PremiumOnly
@Hidden
public final class BuildPropsPref extends Option {
    public BuildPropsPref() {
        super(R.drawable.ic_build_black_24dp, R.string.build_props_title);
    }

    @Override
    public Boolean getChecked() {
        return cloneSettings.buildProps != null && !cloneSettings.buildProps.isEmpty();
    }

    @Override
    protected CharSequence getSummary() {
        if (!getChecked())
            return null;
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(cloneSettings.buildProps).entrySet())
            values.add(entry.getKey() + ": " + entry.getValue());
        return TextUtils.join(", ", values);
    }

    @Override
    protected void showDialog() {
        // The dialog writes the values on OK; the row follows on every dismiss.
        new BuildPropsDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
