/*
 * Premium boolean option bound to the installToSdCard key, configured only by its icon, title and
 * summary.
 */
package id.pelteto.clone.app.settings2;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class InstallToSdCard extends BooleanSetting {

    public InstallToSdCard() {
        super(R.drawable.ic_sd_storage_black_24dp, R.string.install_to_sd_card_title, R.string.install_to_sd_card_summary, "installToSdCard");
    }

}
