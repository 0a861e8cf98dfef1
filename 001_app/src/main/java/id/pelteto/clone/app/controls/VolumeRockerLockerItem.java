/*
 * Defines the volume-rocker-locker choice through FieldChoiceOption. It passes the field name
 * "volumeRockerLocker", every CloneSettings.VolumeRockerLocker constant in declaration order as
 * the choices, and a label array resource.
 */
package id.pelteto.clone.app.controls;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.FieldChoiceOption;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked @PremiumOnly @Hidden
public final class VolumeRockerLockerItem extends FieldChoiceOption {
    public VolumeRockerLockerItem() {
        super(R.drawable.ic_volume_up_black_24dp, R.string.volume_rocker_locker_title,
                "volumeRockerLocker", CloneSettings.VolumeRockerLocker.values(),
                R.array.volume_rocker_locker_labels);
    }
}
