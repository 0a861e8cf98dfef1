/*
 * A boolean option under the key clipboardTimeout that is available only while clipboard write
 * access is not disabled.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Tagged;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.7")
@Marked
@PremiumOnly
@Tagged(names = "id.pelteto.clone.app.classes.DisableClipboardAccess$ClearClipboardReceiver")
@Hidden
public final class ClipboardTimeoutOption extends BooleanSetting {
    public ClipboardTimeoutOption() {
        super(R.drawable.ic_clear_black_24dp, R.string.clipboard_timeout_title, R.string.clipboard_timeout_summary, "clipboardTimeout");
    }

    @Override
    public final boolean isEnabled() {
        // Disabling write access both greys this option out and forces clipboardTimeout to false,
        // so a stored true is cleared whenever this check runs with write access disabled.
        if (cloneSettings.disableClipboardWriteAccess) {
            cloneSettings.clipboardTimeout = false;

            return false;
        }

        return true;
    }
}
