/*
 * Base for the two day limits: a subclass maps getTime and putTime to one cloneSettings field, and
 * this class derives the checked state and date summary from that field and edits it in a date
 * picker. A picked day is stored as its first or last local millisecond, depending on endOfDay,
 * and Clear stores 0. Every write goes through setTime, which refreshes and broadcasts after each
 * one.
 */
package id.pelteto.clone.app.settings.info;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;

import java.util.Calendar;
import java.util.Date;

/**
 * A day limit of the clone, kept as milliseconds (local time) in a long field; 0 means no limit.
 * A date picker sets it, its Clear button removes it.
 */
abstract class AppValidDatePref extends Option {
    private final boolean endOfDay;

    /**
     * endOfDay: the limit is the end of the chosen day, else its start.
     */
    AppValidDatePref(int titleRes, boolean endOfDay) {
        super(R.drawable.ic_event_black_24dp, titleRes);
        this.endOfDay = endOfDay;
    }

    abstract long getTime();

    abstract void putTime(long time);

    private void setTime(long time) {
        putTime(time);
        refreshAndBroadcast();
    }

    @Override
    public Boolean getChecked() {
        // Any value above 0 counts as set, so 0 from Clear, or a negative value, shows as
        // unchecked.
        return getTime() > 0;
    }

    @Override
    protected CharSequence getSummary() {
        return getChecked() ? DateFormat.getDateFormat(context).format(new Date(getTime())) : null;
    }

    @Override
    protected void showDialog() {
        Calendar calendar = Calendar.getInstance();
        // Opens on the stored day when one is set, else on today.
        if (getChecked())
            calendar.setTimeInMillis(getTime());
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                // Clears every field, milliseconds included, so only the values set below count;
                // otherwise the current millisecond from getInstance would be kept.
                day.clear();
                if (endOfDay) {
                    day.set(year, month, dayOfMonth, 23, 59, 59);
                    // Adds the last 999 ms, so 23:59:59 becomes 23:59:59.999, the final
                    // millisecond of the chosen day.
                    setTime(day.getTimeInMillis() + 999);
                } else {
                    day.set(year, month, dayOfMonth, 0, 0, 0);
                    setTime(day.getTimeInMillis());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(titleRes);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.label_clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTime(0);
            }
        });
        dialog.show();
    }
}
