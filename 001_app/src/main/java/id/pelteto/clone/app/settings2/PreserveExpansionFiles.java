/*
 * Boolean option bound to the preserveExpansionFiles key; it has no PremiumOnly annotation and
 * adds nothing to BooleanSetting.
 */
package id.pelteto.clone.app.settings2;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.0")
public final class PreserveExpansionFiles extends BooleanSetting {

    public PreserveExpansionFiles() {
        super(R.drawable.ic_archive_alt_black_24dp, R.string.preserve_expansion_files_title, R.string.preserve_expansion_files_summary, "preserveExpansionFiles");
    }

}
