/*
 * Declares the boolean setting trustAllCertificates with an icon, a title and a summary. Its
 * isEnabled returns false while disableAllNetworking is true. It has no refresh hook, so its
 * stored flag is not cleared when all networking is disabled.
 */
package id.pelteto.clone.app.networking;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.14")
@Marked
@PremiumOnly
public final class TrustAllCertificates extends BooleanSetting {
    public TrustAllCertificates() {
        super(R.drawable.ic_certificate_black_24dp,
                R.string.trust_all_certificates_title,
                R.string.trust_all_certificates_summary,
                "trustAllCertificates");
    }

    @Override
    public boolean isEnabled() {
        return !cloneSettings.disableAllNetworking;
    }
}
