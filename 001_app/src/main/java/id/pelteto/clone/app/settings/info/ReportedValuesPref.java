package id.pelteto.clone.app.settings.info;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import id.pelteto.clone.app.option.Option;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Values the clone reports in place of the device's, edited in a dialog. Checked while any value
 * is set; the summary lists the values.
 */
abstract class ReportedValuesPref extends Option {
    ReportedValuesPref(int iconRes, int titleRes) {
        super(iconRes, titleRes);
    }

    abstract Map<String, String> getValues();

    /**
     * The dialog writes the values on OK.
     */
    abstract AlertDialog.Builder createDialog();

    @Override
    public Boolean getChecked() {
        return getValues() != null && !getValues().isEmpty();
    }

    @Override
    protected CharSequence getSummary() {
        if (!getChecked())
            return null;
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(getValues()).entrySet())
            values.add(entry.getKey() + ": " + entry.getValue());
        return TextUtils.join(", ", values);
    }

    @Override
    protected void showDialog() {
        // the row follows on every dismiss
        createDialog()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
