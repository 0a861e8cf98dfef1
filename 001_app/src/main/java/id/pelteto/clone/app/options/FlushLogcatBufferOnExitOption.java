/*
 * On/off setting keyed "flushLogcatBufferOnExit", built from its icon, title and summary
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
public final class FlushLogcatBufferOnExitOption extends BooleanSetting {
    public FlushLogcatBufferOnExitOption() {
        super(R.drawable.ic_flush_black_24dp, R.string.flush_logcat_buffer_on_exit_title, R.string.flush_logcat_buffer_on_exit_summary, "flushLogcatBufferOnExit");
    }
}
