/*
 * Lets the user choose the starred options from a checklist dialog. Clicking the row reads the
 * stored starred set and lists every option from the provider, in its order, with the starred ones
 * checked. Ticks update that set while the dialog is open. OK writes the set back under the
 * starred-options key and calls onStarredOptionsChanged so the subclass can update its rows;
 * Cancel does neither.
 */
package id.pelteto.clone.app.util.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.OptionsProvider;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;

import java.util.List;
import java.util.Set;

import util.PreferenceStore;

/**
 * Row of the starred category that opens a checklist of all options on the screen. The checked
 * options (by Option.getResourceKey()) are stored as the starred set and shown in the category.
 */
public abstract class StarredOptionsPreference extends ActionPreference {
    /**
     * Source of the options the dialog lists, in the order getAllOrdered gives.
     */
    private final OptionsProvider options;

    public StarredOptionsPreference(Context context, OptionsProvider options) {
        super(context);
        this.options = options;
        setTitle(R.string.starred_options_edit_title);
        setSummary(R.string.starred_options_edit_summary);
        setIcon(R.drawable.ic_star_black_24dp);
    }

    @Override
    protected void onClick() {
        // Read again on each click, so the dialog always starts from the stored state.
        final PreferenceStore preferences = new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(getContext()));
        final Set<String> starred = ApkMetadataReader.getStarredOptions(preferences);
        final List<Option> all = options.getAllOrdered();
        // titles and checked run parallel to all: dialog row i is all.get(i), which is how which
        // maps back to an option below.
        CharSequence[] titles = new CharSequence[all.size()];
        boolean[] checked = new boolean[all.size()];
        for (int i = 0; i < all.size(); i++) {
            titles[i] = all.get(i).toString();
            // An option is checked when its resource key is in the set; keys that match no listed
            // option stay in the set untouched.
            checked[i] = starred.contains(all.get(i).getResourceKey());
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.starred_options_edit_title)
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        String key = all.get(which).getResourceKey();
                        if (isChecked) {
                            starred.add(key);
                        } else {
                            starred.remove(key);
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The whole set is saved, including keys of options not listed here.
                        preferences.edit().put(ApkMetadataReader.PREF_STARRED_OPTIONS, starred).apply();
                        onStarredOptionsChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Called only after OK, once the new set has been put into the preferences.
     */
    public abstract void onStarredOptionsChanged();
}
