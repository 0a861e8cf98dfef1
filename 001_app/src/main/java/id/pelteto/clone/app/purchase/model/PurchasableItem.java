/*
 * Holds the immutable data shared by every purchasable item: a store id, icon, title and summary
 * resources, and a highlight flag, all set once in the constructor. Subclasses supply display text
 * by overriding getMessageIds or getLabel; the base versions return null, so callers must handle
 * null for items that override neither.
 */
package id.pelteto.clone.app.purchase.model;

import android.content.Context;

import java.util.List;

public abstract class PurchasableItem {

	protected final String sku;

	protected final int iconRes;

	protected final int titleRes;

	protected final int summaryRes;

	protected final boolean highlighted;

	public PurchasableItem(String sku, int iconRes, int titleRes, int summaryRes, boolean highlighted) {
		this.sku = sku;
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.summaryRes = summaryRes;
		this.highlighted = highlighted;
	}

	/**
	 * Returns null by default; the add-ons and the full-version unlock override it with a
	 * non-empty list.
	 */
	public List<Integer> getMessageIds() { return null; }

	/**
	 * Returns null by default; only the donation tiers override it with a composed label.
	 */
	public CharSequence getLabel(Context context) { return null; }

	public final String getSku() {
		return this.sku;
	}

	public final int getIconRes() {
		return this.iconRes;
	}

	public final int getTitleRes() {
		return this.titleRes;
	}

	public final int getSummaryRes() {
		return this.summaryRes;
	}

	public final boolean isHighlighted() {
		return this.highlighted;
	}

	@Override
	public String toString() {
		// Prints only the sku, so two items with the same sku look identical in logs.
		return "PurchasableItem{mSku='" + sku + '\'' + '}';
	}
}
