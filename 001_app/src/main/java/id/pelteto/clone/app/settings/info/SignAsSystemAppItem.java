/*
 * Boolean setting under the key "signAsSystemApp" whose dialog is gated. The base dialog opens
 * only when the flag is already on or host.isOffline() returns true; otherwise a message is shown
 * instead.
 */
package id.pelteto.clone.app.settings.info;

import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;
import id.pelteto.clone.app.util.ToastUtils2;

@Version(version = "1.5.17")
@Marked
@PremiumOnly
public final class SignAsSystemAppItem extends BooleanSetting {

    public SignAsSystemAppItem() {
        super(R.drawable.ic_adb_black_24dp, R.string.sign_as_system_app_title, R.string.sign_as_system_app_summary, "signAsSystemApp");
    }

    @Override
    public void showDialog() {
        // An enabled flag always passes, so it can be changed back regardless of host.isOffline().
        // The blocked case shows donation_medium_required_message through ToastUtils2 on
        // MainActivity.getInstance(), not on this item's context.
        if(cloneSettings.signAsSystemApp || host.isOffline())
            super.showDialog();
        else
            ToastUtils2.show(MainActivity.getInstance(), R.string.donation_medium_required_message);
    }
}
