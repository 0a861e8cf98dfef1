/*
 * Helpers for android.preference trees. They find and remove a preference at any depth by
 * identity, flatten a group into its leaf preferences, and restyle titles or summaries by wrapping
 * the whole text in a span.
 */
package util;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import java.util.ArrayList;
import java.util.List;

public class PreferenceUtils {
    public static void addPreference(Preference preference, PreferenceGroup group) {
        group.addPreference(preference);
    }

    /**
     * Removes the preference from whichever group under root holds it; null is ignored.
     */
    public static void removePreference(PreferenceGroup root, Preference preference) {
        // Removal needs the direct parent, since a group only removes its own children; a
        // preference not found under root is left alone.
        PreferenceGroup parent = preference != null ? findParent(root, preference) : null;
        if (parent != null) {
            parent.removePreference(preference);
        }
    }

    /**
     * Returns the group under root (root included) that directly holds the preference, or null.
     */
    public static PreferenceGroup findParent(PreferenceGroup root, Preference preference) {
        // Searches depth-first in child order, comparing by identity; the first group found
        // holding the preference wins.
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            Preference child = root.getPreference(i);
            if (child == preference) {
                return root;
            }
            if (child instanceof PreferenceGroup) {
                PreferenceGroup parent = findParent((PreferenceGroup) child, preference);
                if (parent != null) {
                    return parent;
                }
            }
        }
        return null;
    }

    /**
     * All preferences under the group at any depth, without the groups themselves.
     */
    public static List<Preference> getAllPreferences(PreferenceGroup group) {
        List<Preference> preferences = new ArrayList<>();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference child = group.getPreference(i);
            // Nested groups are flattened in place, so the list keeps the on-screen order of the
            // leaves.
            if (child instanceof PreferenceGroup) {
                preferences.addAll(getAllPreferences((PreferenceGroup) child));
            } else {
                preferences.add(child);
            }
        }
        return preferences;
    }

    /**
     * The colour is an ARGB int, applied across the whole title.
     */
    public static void setTitleColor(Preference preference, int color) {
        preference.setTitle(span(preference.getTitle(), new ForegroundColorSpan(color)));
    }

    public static void setSummaryColor(Preference preference, int color) {
        preference.setSummary(span(preference.getSummary(), new ForegroundColorSpan(color)));
    }

    public static void markDeprecated(Preference preference) {
        preference.setTitle(span(preference.getTitle(), new StrikethroughSpan()));
    }

    private static CharSequence span(CharSequence text, Object span) {
        if (text == null) {
            return null;
        }
        // SpannableString copies the spans already on a Spanned text, so setTitleColor followed by
        // markDeprecated keeps both the colour and the strike. A null title or summary stays null.
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
