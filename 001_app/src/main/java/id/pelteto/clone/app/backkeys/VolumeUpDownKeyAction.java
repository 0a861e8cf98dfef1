/*
 * Declares the action setting for a combined volume up-and-down key action, stored under
 * volumeUpDownKeyAction and volumeUpDownKeyActionParam. It is enabled only while neither single
 * volume key has an action.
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
public final class VolumeUpDownKeyAction extends ActionSetting {
    public VolumeUpDownKeyAction() {
        super(R.drawable.ic_volume_mute_black_24dp,
                R.string.volume_up_down_key_action_title,
                "volumeUpDownKeyAction",
                "volumeUpDownKeyActionParam");
    }

    @Override
    public boolean isEnabled() {
        // Both single-key actions must be NONE. For example, if up is NONE but down holds an
        // action, this returns false. The single-key settings check the reverse condition, so all
        // three rows are enabled only when all three actions are NONE.
        return cloneSettings.volumeUpKeyAction == CloneSettings.Action.NONE
                && cloneSettings.volumeDownKeyAction == CloneSettings.Action.NONE;
    }
}
