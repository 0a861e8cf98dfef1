// Stands in for the Android data-binding runtime (com.android.databinding:library, not served by any registry here).
package android.databinding.adapters;

import android.databinding.InverseBindingListener;
import android.os.Build;
import android.widget.TimePicker;

public class TimePickerBindingAdapter {

    @SuppressWarnings("deprecation")
    public static int getHour(TimePicker view) {
        if (Build.VERSION.SDK_INT >= 23) {
            return view.getHour();
        }
        Integer hour = view.getCurrentHour();
        return hour == null ? 0 : hour;
    }

    @SuppressWarnings("deprecation")
    public static int getMinute(TimePicker view) {
        if (Build.VERSION.SDK_INT >= 23) {
            return view.getMinute();
        }
        Integer minute = view.getCurrentMinute();
        return minute == null ? 0 : minute;
    }

    @SuppressWarnings("deprecation")
    public static void setHour(TimePicker view, int hour) {
        if (getHour(view) == hour) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            view.setHour(hour);
        } else {
            view.setCurrentHour(hour);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setMinute(TimePicker view, int minute) {
        if (getMinute(view) == minute) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            view.setMinute(minute);
        } else {
            view.setCurrentMinute(minute);
        }
    }

    public static void setListeners(TimePicker view, final TimePicker.OnTimeChangedListener listener,
            final InverseBindingListener hourChange, final InverseBindingListener minuteChange) {
        if (hourChange == null && minuteChange == null) {
            view.setOnTimeChangedListener(listener);
            return;
        }
        view.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
                if (listener != null) {
                    listener.onTimeChanged(picker, hourOfDay, minute);
                }
                if (hourChange != null) {
                    hourChange.onChange();
                }
                if (minuteChange != null) {
                    minuteChange.onChange();
                }
            }
        });
    }
}
