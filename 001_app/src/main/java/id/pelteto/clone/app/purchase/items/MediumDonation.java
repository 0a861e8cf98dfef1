/*
 * Defines the medium donation tier, whose label comes from a separate string resource rather than
 * the title.
 */
package id.pelteto.clone.app.purchase.items;

import android.content.Context;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.model.DonationItem;

public class MediumDonation extends DonationItem {

	public MediumDonation() {
		super("donate_medium", R.drawable.ic_card_giftcard_black_48dp, R.string.donation_medium_label, R.string.donation_medium_message);
	}

	@Override
	public final CharSequence getLabel(Context context) {
		// Resolved through the caller's context on every call; the title resource passed to the
		// constructor is not used here.
		return context.getString(R.string.donation_50_clones_label);
	}
}
