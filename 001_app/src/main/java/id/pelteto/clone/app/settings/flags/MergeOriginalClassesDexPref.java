/*
 * A BooleanSetting stored under the key "mergeOriginalClassesDex", shown with an archive icon and
 * its own title and summary strings.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class MergeOriginalClassesDexPref extends BooleanSetting {
    public MergeOriginalClassesDexPref() {
        super(R.drawable.ic_archive_black_24dp, R.string.merge_original_classes_dex_title,
                R.string.merge_original_classes_dex_summary, "mergeOriginalClassesDex");
    }
}
