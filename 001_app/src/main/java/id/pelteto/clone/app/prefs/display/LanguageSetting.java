/*
 * Offers a choice of display language built from the locales the app's asset resources provide.
 * bind() must run first: it fills the value and label arrays that getChoices and getChoiceLabels
 * return. Those arrays hold an empty-string entry for the default language first, followed by one
 * entry per region-qualified locale. Picking a non-default value shows a suppressible notice, and
 * the summary is hidden while the option is unchecked.
 */
package id.pelteto.clone.app.prefs.display;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.FieldChoiceOption;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.OptionHost;
import id.pelteto.clone.app.option.PremiumOnly;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import util.MapUtil;
import util.appcompat.DontShowAgainDialog;

@Marked
@PremiumOnly
@Hidden
public class LanguageSetting extends FieldChoiceOption {
    private static final String logTag = "n";
    /**
     * Both arrays are filled in bind() and stay null until it runs. getChoices and getChoiceLabels
     * depend on that order.
     */
    private Object[] entryValues;
    private CharSequence[] entryLabels;

    public LanguageSetting() {
        super(R.drawable.ic_translate_black_24dp, R.string.language_title, "language", null, 0);
    }

    @Override
    public Preference bind(OptionHost host) {
        // LinkedHashMap keeps insertion order, so the default entry put first stays first in the
        // choice list.
        Map<Object, CharSequence> entries = new LinkedHashMap<Object, CharSequence>();
        try {
            Context context = host.getContext();

            Map<CharSequence, CharSequence> languageDescriptions = new HashMap<CharSequence, CharSequence>();

            String[] locales = context.getResources().getAssets().getLocales();

            for (String locale : locales) {
                // Splits at the first '-' or, failing that, at '_': "pt-BR" gives language pt and
                // country BR. Locales with neither separator, such as a bare "fr", get no entry.
                int index = locale.indexOf("-");
                if (index == -1) {
                    index = locale.indexOf("_");
                }

                if (index != -1) {
                    String language = locale.substring(0, index);
                    String country = locale.substring(index + 1);

                    Locale l = new Locale(language, country);
                    // Keyed by the raw locale string, which becomes the choice value. The label
                    // shows the language and country names in the device's current default locale.
                    languageDescriptions.put(locale, l.getDisplayLanguage() + " (" + l.getDisplayCountry() + ")");
                }

            }

            entries.put("", context.getString(R.string.label_default_language));
            // The described locales follow the default entry, in the order MapUtil.sorted returns
            // them.
            entries.putAll(MapUtil.sorted(languageDescriptions));
        } catch (Exception e) {
            Log.w(logTag, e);
        }

        // If an exception occurred above, entries keeps whatever was added before it, possibly
        // nothing; these arrays are still assigned, so after bind() they are never null.
        entryValues = entries.keySet().toArray(new Object[0]);
        entryLabels = entries.values().toArray(new CharSequence[0]);
        return super.bind(host);
    }

    @Override
    public boolean acceptChoice(Object value, DialogInterface dialog) {
        // value + "" turns null into the text "null", so only the empty default value skips the
        // notice; every choice is accepted.
        if (!TextUtils.isEmpty(value + "")) {
            new DontShowAgainDialog(context, "language_info", R.string.label_dont_show_again)
                    .setTitle(R.string.language_title)
                    .setMessage(R.string.language_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

        return true;
    }

    @Override
    public CharSequence getSummary() {
        if (!getChecked()) {
            return null;
        }

        return super.getSummary();
    }

    @Override
    public Object[] getChoices() {
        return (Object[]) entryValues;
    }

    @Override
    public CharSequence[] getChoiceLabels() {
        return (CharSequence[]) entryLabels;
    }
}
