/*
 * On/off setting keyed "disableLogcatLogging", built only from its icon, title and summary
 * resources. All toggling and storing of the value is left to BooleanSetting.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Hidden
@Version(version = "1.5.2")
public final class DisableLogcatLoggingOption extends BooleanSetting {
    public DisableLogcatLoggingOption() {
        super(R.drawable.ic_format_list_bulleted_black_24dp, R.string.disable_logcat_logging_title, R.string.disable_logcat_logging_summary, "disableLogcatLogging");
    }
}
