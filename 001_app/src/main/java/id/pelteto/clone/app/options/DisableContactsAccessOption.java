/*
 * Plain on/off setting keyed "disableContactsAccess" with no behaviour of its own: the superclass
 * constructor gets the icon, the title and 0 in the slot where other options pass a summary
 * resource.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Hidden
@Version(version = "1.4.7")
public final class DisableContactsAccessOption extends BooleanSetting {
    public DisableContactsAccessOption() {
        super(R.drawable.ic_people_black_24dp, R.string.disable_contacts_access_title, 0, "disableContactsAccess");
    }
}
