/*
 * Declares the action setting for the volume up key, stored under volumeUpKeyAction and
 * volumeUpKeyActionParam. It is disabled while a combined volume up-and-down action is set.
 */
package id.pelteto.clone.app.backkeys;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.ActionSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.21")
@Marked
@PremiumOnly
@Hidden
public final class VolumeUpKeyAction extends ActionSetting {
    public VolumeUpKeyAction() {
        super(R.drawable.ic_volume_up_black_24dp,
                R.string.volume_up_key_action_title,
                "volumeUpKeyAction",
                "volumeUpKeyActionParam");
    }

    @Override
    public boolean isEnabled() {
        // This is the same check as VolumeDownKeyAction. If volumeUpDownKeyAction holds anything
        // other than NONE, this row is disabled.
        return cloneSettings.volumeUpDownKeyAction == CloneSettings.Action.NONE;
    }
}
