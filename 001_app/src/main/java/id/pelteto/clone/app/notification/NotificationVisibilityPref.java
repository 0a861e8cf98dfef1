/*
 * Chooses a NotificationVisibility value for the "notificationVisibility" field. Picking PRIVATE
 * also shows an informational dialog with a don't-show-again option.
 */
package id.pelteto.clone.app.notification;

import android.content.DialogInterface;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.FieldChoiceOption;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

import util.appcompat.DontShowAgainDialog;

@Marked
@PremiumOnly
@Hidden
public final class NotificationVisibilityPref extends FieldChoiceOption
{
    public NotificationVisibilityPref() {
        super(R.drawable.ic_visibility_black_24dp, R.string.notification_visibility_title, "notificationVisibility", CloneSettings.NotificationVisibility.values(), R.array.notification_visibility_labels);
    }

    @Override
    public final boolean acceptChoice(Object choice, DialogInterface dialog) {
        // The warning only informs the user: it appears alongside the choice, not as a
        // confirmation step.
        if(CloneSettings.NotificationVisibility.PRIVATE.equals(choice)) {
            (new DontShowAgainDialog(this.context, "notification_visibility_warning", R.string.label_dont_show_again)).setTitle(R.string.notification_visibility_title).setMessage(R.string.notification_visibility_message).setPositiveButton(17039370, (DialogInterface.OnClickListener)null).show();
        }

        // Every choice is accepted, PRIVATE included.
        return true;
    }
}
