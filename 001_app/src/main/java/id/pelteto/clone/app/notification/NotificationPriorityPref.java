/*
 * Offers a choice among the NotificationPriority values, stored in the "notificationPriority"
 * field, with labels from the priority label array.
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
public final class NotificationPriorityPref extends FieldChoiceOption
{
    public NotificationPriorityPref() {
        super(R.drawable.ic_priority_high_black_24dp, R.string.notification_priority_title, "notificationPriority", CloneSettings.NotificationPriority.values(), R.array.notification_priority_labels);
    }

    @Override
    public final CharSequence getSummary() {
        // While the priority is NO_CHANGE, a fixed explanatory string replaces the superclass
        // summary of the chosen label.
        return (CharSequence)(this.cloneSettings.notificationPriority != CloneSettings.NotificationPriority.NO_CHANGE? super.getSummary(): this.context.getString(R.string.notification_priority_summary));
    }
}
