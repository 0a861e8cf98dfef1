/*
 * On/off option keyed requestAllPermissions with its own title and summary strings; it overrides
 * nothing, so its behaviour is entirely that of BooleanSetting.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class RequestAllPermissionsItem extends BooleanSetting {
    public RequestAllPermissionsItem() {
        super(R.drawable.ic_security_black_24dp, R.string.request_all_permissions_title,
              R.string.request_all_permissions_summary, "requestAllPermissions");
    }
}
