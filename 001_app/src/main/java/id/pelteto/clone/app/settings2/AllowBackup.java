/*
 * Choice option storing one of the CloneSettings.AllowBackup enum values under the allowBackup
 * key, labelled from the allow_backup_labels array.
 */
package id.pelteto.clone.app.settings2;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.FieldChoiceOption;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class AllowBackup extends FieldChoiceOption {

    public AllowBackup() {
        super(R.drawable.ic_backup_black_24dp, R.string.allow_backup_title, "allowBackup", CloneSettings.AllowBackup.values(), R.array.allow_backup_labels);
    }

}
