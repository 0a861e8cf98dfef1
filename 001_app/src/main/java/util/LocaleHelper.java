package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleHelper {
    /**
     * Applies the language to the process and the application's resources; "" restores the
     * system's language. "fr-CA" and "fr_CA" both name French (Canada).
     */
    @SuppressWarnings("deprecation")
    public static void setLanguage(String languageTag) {
        Locale locale = TextUtils.isEmpty(languageTag)
                ? Resources.getSystem().getConfiguration().locale
                : Locale.forLanguageTag(languageTag.replace('_', '-'));
        Locale.setDefault(locale);
        Context context = AppSetup.getAppContext();
        if (context != null) {
            Resources resources = context.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Applies again, at a start of the app, the language the settings' "language" list stored.
     */
    public static void applyStoredLanguage(Context context) {
        AppSetup.remember(context);
        setLanguage(PreferenceManager.getDefaultSharedPreferences(context).getString("language", ""));
    }
}
