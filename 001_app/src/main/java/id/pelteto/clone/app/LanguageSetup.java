package id.pelteto.clone.app;

import android.app.Activity;
import android.preference.ListPreference;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Labels the app's languages in the settings list: the empty value is the system language, the
 * others are shown by their own name ("fr" as "français").
 */
public class LanguageSetup {

    public static void setup(Activity activity, ListPreference preference) {
        CharSequence[] values = preference.getEntryValues();
        CharSequence[] labels = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                labels[i] = activity.getString(R.string.label_default_language);
            } else {
                Locale locale = Locale.forLanguageTag(values[i].toString().replace('_', '-'));
                labels[i] = locale.getDisplayName(locale);
            }
        }
        preference.setEntries(labels);
    }
}
