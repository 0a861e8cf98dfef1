/*
 * Option covering three pen events (detached, inserted, button pressed), edited in a
 * PenEventsDialog that is handed cloneSettings, after which the item refreshes.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.DialogInterface;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.PenEventsDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.6")
@Marked
@PremiumOnly
public final class PenEventsItem extends Option {
    public PenEventsItem() {
        super(R.drawable.ic_mode_edit_black_24dp, R.string.pen_events_title);
    }

    @Override
    public final Boolean getChecked() {
        // On when any of the three pen event actions is something other than NONE; off only when
        // all three are NONE.
        return cloneSettings.penDetachedEventAction != CloneSettings.StartExitAction.NONE
               || cloneSettings.penInsertedEventAction != CloneSettings.StartExitAction.NONE
               || cloneSettings.penButtonPressedEventAction != CloneSettings.StartExitAction.NONE;
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.pen_events_summary);
    }

    @Override
    public final void showDialog() {
        // The dialog is given cloneSettings itself, and refreshAndBroadcast runs on any dismissal,
        // so the check state is read again whatever the dialog changed.
        new PenEventsDialog(context, cloneSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                refreshAndBroadcast();
            }
        }).show();
    }
}
