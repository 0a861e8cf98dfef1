/*
 * Boolean setting under the key "stethoSupport" with a gated dialog. The base BooleanSetting
 * dialog opens when the flag is already on or host.isOffline() returns true; otherwise a centered
 * toast appears.
 */
package id.pelteto.clone.app.settings.info;

import android.view.Gravity;
import android.widget.Toast;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
public final class StethoSupportItem extends BooleanSetting {
    public StethoSupportItem() {
        super(R.drawable.ic_stethoscope_black_24, R.string.stetho_support_title, R.string.stetho_support_summary, "stethoSupport");
    }

    @Override
    public void showDialog() {
        // Because an enabled flag always passes, turning the option off is never blocked; only
        // opening it from the off state depends on host.isOffline().
        if(cloneSettings.stethoSupport || host.isOffline())
            super.showDialog();
        else {
            Toast toast = Toast.makeText(context, R.string.donation_medium_required_message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
