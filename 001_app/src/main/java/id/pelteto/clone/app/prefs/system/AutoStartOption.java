/*
 * Choice option over the CloneSettings.AutoStart values under "autoStart". It accepts every pick,
 * shows a one-time info dialog when ENABLE is picked, and replaces the summary with a fixed text
 * while the value is NO_CHANGE.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.DialogInterface;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.FieldChoiceOption;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

import util.appcompat.DontShowAgainDialog;

@PremiumOnly
@Marked
public final class AutoStartOption extends FieldChoiceOption {
    public AutoStartOption() {
        super(R.drawable.ic_power_settings_new_black_24dp, R.string.auto_start_title, "autoStart", CloneSettings.AutoStart.values(), R.array.auto_start_labels);
    }

    @Override
    public final boolean acceptChoice(Object choice, DialogInterface dialog) {
        if (choice == CloneSettings.AutoStart.ENABLE) {
            new DontShowAgainDialog(context, "auto_start_info", R.string.label_dont_show_again)
                .setTitle(R.string.auto_start_title)
                .setMessage(R.string.auto_start_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        }
        return true;
    }

    @Override
    public final CharSequence getSummary() {
        if (cloneSettings.autoStart == CloneSettings.AutoStart.NO_CHANGE) {
            return context.getString(R.string.auto_start_summary);
        }

        return super.getSummary();
    }
}
