/*
 * Offers a choice among the NotificationVibration values, handing FieldChoiceOption the
 * "notificationVibration" field name, the enum values and the vibration label array.
 */
package id.pelteto.clone.app.notification;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.FieldChoiceOption;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
@Hidden
public final class NotificationVibrationPref extends FieldChoiceOption
{
    public NotificationVibrationPref() {
        super(R.drawable.ic_vibration_black_24dp, R.string.notification_vibration_title, "notificationVibration", CloneSettings.NotificationVibration.values(), R.array.notification_vibration_labels);
    }
}
