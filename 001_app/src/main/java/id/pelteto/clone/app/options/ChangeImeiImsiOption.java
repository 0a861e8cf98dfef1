/*
 * An option with no stored key of its own. Its checked state is derived from the changeImei and
 * changeImsi modes, and a ChangeImeiImsiDialog edits both modes on the shared cloneSettings.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ChangeImeiImsiDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.17")
@Marked
@PremiumOnly
@Hidden
public final class ChangeImeiImsiOption extends Option {
    public ChangeImeiImsiOption() {
        super(R.drawable.ic_settings_phone_black_24dp, R.string.change_imei_imsi_title);
    }

    @Override
    public final Boolean getChecked() {
        // Checked when either mode differs from NO_CHANGE. For example, changeImei left at
        // NO_CHANGE with changeImsi set to any other mode still reads as checked.
        return cloneSettings.changeImei != CloneSettings.ChangeImeiImsi.NO_CHANGE
                || cloneSettings.changeImsi != CloneSettings.ChangeImeiImsi.NO_CHANGE;
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.change_imei_imsi_summary);
    }

    @Override
    public final void showDialog() {
        // Every dismissal calls refreshAndBroadcast, so the derived checked state is recomputed
        // from whatever the dialog wrote.
        new ChangeImeiImsiDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
