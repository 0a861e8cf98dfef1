/*
 * Edits the notification quiet-time switch and its start and end times, which settings store as
 * "HH:mm" strings. The constructor parses those strings into a QuietTimeState bound to the layout
 * and forces every TimePicker in the view into 24-hour mode. OK formats the state back into the
 * same settings object.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.TimeDialogBindingBase;

import java.util.List;
import java.util.Locale;

import util.ViewUtils2;

public class QuietTimeDialog extends AlertDialog.Builder {
    private static final String TAG = "ar";
    private QuietTimeState state = new QuietTimeState();

    public QuietTimeDialog(Context context, final CloneSettings settings) {
        super(context);

        final boolean enabled = settings.notificationQuietTime;

        state.enabled = new android.databinding.ObservableBoolean(enabled);

        // Parses "22:30" into 22 and 30. A null string, a missing colon or a non-number throws and
        // is logged, and any field not yet set stays 0, so a bad end time alone leaves the end at
        // 00:00 unless the user changes it.
        try {
            final String[] start = settings.notificationQuietTimeStart.split(":");
            state.startHour = Integer.parseInt(start[0]);
            state.startMinute = Integer.parseInt(start[1]);

            final String[] end = settings.notificationQuietTimeEnd.split(":");
            state.endHour = Integer.parseInt(end[0]);
            state.endMinute = Integer.parseInt(end[1]);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        final TimeDialogBindingBase binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.notification_quiet_time_dialog, null, false);

        binding.setDialog(state);

        setTitle(R.string.notification_quiet_time_title);

        final View view = binding.getRoot();

        final List<TimePicker> timePickers = ViewUtils2.findViewsOfType(view, TimePicker.class);

        for (final TimePicker timePicker : timePickers)
            timePicker.setIs24HourView(Boolean.TRUE);

        setView(view);

        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.notificationQuietTime = state.enabled.get();
                // Zero-pads both parts: hour 7 and minute 5 give "07:05". Locale.ENGLISH keeps the
                // digits ASCII.
                settings.notificationQuietTimeStart = String.format(Locale.ENGLISH, "%02d:%02d", state.startHour, state.startMinute);
                settings.notificationQuietTimeEnd = String.format(Locale.ENGLISH, "%02d:%02d", state.endHour, state.endMinute);
            }
        });
    }

    /**
     * Holder that the layout binds to through setDialog; only enabled is observable.
     */
    public static final class QuietTimeState {
        public android.databinding.ObservableBoolean enabled;
        public int startHour, startMinute, endHour, endMinute;

        public QuietTimeState() {
        }
    }
}
