package util.appcompat;

import android.content.Context;
import android.preference.ListPreference;

/**
 * ListPreference whose "%s" summary shows the selected entry and is redrawn on every value change.
 */
public class SummaryFormatListPreference extends ListPreference {
    public SummaryFormatListPreference(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        notifyChanged();
    }
}
