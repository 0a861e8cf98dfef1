/*
 * Gives add-ons a concrete subtype of PurchasableItem, passing every constructor argument through
 * unchanged.
 */
package id.pelteto.clone.app.purchase.model;

public class AddOnItem extends PurchasableItem {

	public AddOnItem(String sku, int iconRes, int titleRes, int summaryRes, boolean highlighted) {
		super(sku, iconRes, titleRes, summaryRes, highlighted);
	}
}
