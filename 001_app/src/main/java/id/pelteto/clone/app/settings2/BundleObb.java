/*
 * Premium boolean option bound to the bundleObb key, relying entirely on BooleanSetting with a
 * fixed icon, title and summary.
 */
package id.pelteto.clone.app.settings2;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
public final class BundleObb extends BooleanSetting {

    public BundleObb() {
        super(R.drawable.ic_folder_download_black_24dp, R.string.bundle_obb_title, R.string.bundle_obb_summary, "bundleObb");
    }

}
