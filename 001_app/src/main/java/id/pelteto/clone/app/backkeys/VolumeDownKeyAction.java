/*
 * Declares the action setting for the volume down key, stored under volumeDownKeyAction and
 * volumeDownKeyActionParam. It is disabled while a combined volume up-and-down action is set.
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
public final class VolumeDownKeyAction extends ActionSetting {
    public VolumeDownKeyAction() {
        super(R.drawable.ic_volume_down_black_24dp,
                R.string.volume_down_key_action_title,
                "volumeDownKeyAction",
                "volumeDownKeyActionParam");
    }

    @Override
    public boolean isEnabled() {
        // If volumeUpDownKeyAction holds anything other than NONE, this row is disabled. If it is
        // NONE, the row is enabled no matter what volumeUpKeyAction holds.
        return cloneSettings.volumeUpDownKeyAction == CloneSettings.Action.NONE;
    }
}
