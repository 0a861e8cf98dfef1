/*
 * Setting keyed "fakeCalculator" that opens FakeCalculatorDialog to switch the feature on and uses
 * the ordinary BooleanSetting toggle to switch it off. It is unavailable while password protection
 * or stealth mode is on.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.FakeCalculatorDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Version(version = "1.5.15")
public final class FakeCalculatorOption extends BooleanSetting {
    public FakeCalculatorOption() {
        super(R.drawable.ic_calculator_variant_black_24dp, R.string.fake_calculator_title, R.string.fake_calculator_summary, "fakeCalculator");
    }

    @Override
    public boolean isEnabled() {
        // If either flag is set, the entry is disabled. Example: passwordProtectApp false and
        // stealthMode true gives !(false | true), which is false.
        return !(cloneSettings.passwordProtectApp | cloneSettings.stealthMode);
    }

    @Override
    public void showDialog() {
        // Off-to-on goes through the dialog, and the entry is refreshed and broadcast on dismissal
        // whatever the dialog did. On-to-off is the plain superclass toggle.
        if (!cloneSettings.fakeCalculator) {
            new FakeCalculatorDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshAndBroadcast();
                }
            }).show();
        } else super.showDialog();
    }
}
