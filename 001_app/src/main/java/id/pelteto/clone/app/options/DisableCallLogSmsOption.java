/*
 * A boolean option stored under disableCallLogSmsAccess. It passes 0 for the summary resource and
 * overrides nothing, so enabling, dialog and refresh all come from BooleanSetting.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.7")
@Marked
@PremiumOnly
@Hidden
public final class DisableCallLogSmsOption extends BooleanSetting {
    public DisableCallLogSmsOption() {
        super(R.drawable.ic_call_black_24dp, R.string.disable_call_log_sms_access_title, 0, "disableCallLogSmsAccess");
    }
}
