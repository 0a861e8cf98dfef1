/*
 * Makes donations abstract purchasable items whose highlighted flag the constructor always sets to
 * true.
 */
package id.pelteto.clone.app.purchase.model;

public abstract class DonationItem extends PurchasableItem {

	public DonationItem(String sku, int iconRes, int titleRes, int summaryRes) {
		super(sku, iconRes, titleRes, summaryRes, true);
	}
}
