package id.pelteto.clone.app.settings.info;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/**
 * The day from which the clone may run; before it the clone does not start.
 * The date is stored in the long field "appValidFrom" as milliseconds (the start of the
 * chosen day, local time); 0 means no limit.
 */
@Marked
@PremiumOnly
public final class AppValidFromPref extends Option {
    private final Field field;

    public AppValidFromPref() {
        super(R.drawable.ic_event_black_24dp, R.string.app_valid_from_title);
        try {
            field = CloneSettings.class.getField("appValidFrom");
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private long getTime() {
        try {
            return (Long) field.get(cloneSettings);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void setTime(long time) {
        try {
            field.set(cloneSettings, time);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        refreshAndBroadcast();
    }

    @Override
    public Boolean getChecked() {
        return getTime() > 0;
    }

    @Override
    protected CharSequence getSummary() {
        return getChecked() ? DateFormat.getDateFormat(context).format(new Date(getTime())) : null;
    }

    @Override
    protected void showDialog() {
        Calendar calendar = Calendar.getInstance();
        if (getChecked())
            calendar.setTimeInMillis(getTime());
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(year, month, dayOfMonth, 0, 0, 0);
                setTime(day.getTimeInMillis());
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
