/*
 * Defines the largest donation tier: a highlighted donation item whose label is composed at
 * runtime from three strings.
 */
package id.pelteto.clone.app.purchase.items;

import android.content.Context;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.model.DonationItem;

public class HugeDonation extends DonationItem {

    public HugeDonation() {
        super("donate_huge", R.drawable.ic_business_black_48dp, R.string.donation_huge_label, R.string.donation_huge_message);
    }

    @Override
    public final CharSequence getLabel(Context context) {
        // Builds the label by joining three strings as "A / B + C", using the given context to
        // resolve each resource, instead of returning the title resource.
        return context.getString(R.string.donation_1000_clones_label) + " / " + context.getString(R.string.custom_package_name_title) + " + " + context.getString(R.string.custom_certificate_title);
    }
}
