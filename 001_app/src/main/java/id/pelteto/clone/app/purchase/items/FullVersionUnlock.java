/*
 * Defines the full-version unlock as a purchasable item with its own store id, icon and title, and
 * a single feature message for display.
 */
package id.pelteto.clone.app.purchase.items;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.model.PurchasableItem;

import java.util.Collections;
import java.util.List;

public class FullVersionUnlock extends PurchasableItem {

	public FullVersionUnlock() {
		// Passes 0 as the summary resource and false for highlighting, so getSummaryRes returns 0
		// here rather than a string id.
		super("unlock_full_version", R.drawable.ic_favorite_black_48dp, R.string.label_go_premium, 0, false);
	}

	@Override
	public final List<Integer> getMessageIds() {
		return Collections.singletonList(R.string.premium_version_features_message);
	}
}
