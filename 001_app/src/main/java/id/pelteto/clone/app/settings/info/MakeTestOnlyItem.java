/*
 * Boolean setting under the key "makeTestOnly". Its dialog first shows an explanatory message, but
 * only while cloneSettings.makeTestOnly is still false, and then hands over to the base
 * BooleanSetting handling.
 */
package id.pelteto.clone.app.settings.info;

import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.15")
@PremiumOnly
public final class MakeTestOnlyItem extends BooleanSetting {
    public MakeTestOnlyItem() {
        super(R.drawable.ic_android_black_24dp, R.string.make_test_only_title, R.string.make_test_only_summary, "makeTestOnly");
    }

    @Override
    public void showDialog() {
        // This is tested before super.showDialog(), so it sees the value from before the base
        // call; when the flag is already true, the message is skipped.
        if(!cloneSettings.makeTestOnly) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.make_test_only_title)
                    .setMessage(R.string.make_test_only_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        super.showDialog();
    }
}
