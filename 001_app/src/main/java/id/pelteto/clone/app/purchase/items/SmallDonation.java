/*
 * Defines the small donation tier, whose label comes from a separate string resource rather than
 * the title.
 */
package id.pelteto.clone.app.purchase.items;

import android.content.Context;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.model.DonationItem;

public class SmallDonation extends DonationItem {

	public SmallDonation() {
		super("donate_small", R.drawable.ic_card_giftcard_black_48dp, R.string.donation_small_label, R.string.donation_small_message);
	}

	@Override
	public final CharSequence getLabel(Context context) {
		// Resolved through the caller's context on every call; the title resource passed to the
		// constructor is not used here.
		return context.getString(R.string.donation_30_clones_label);
	}
}
