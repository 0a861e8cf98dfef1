/*
 * Defines the Google Maps support add-on with its store id, icon, title and summary, plus the
 * messages shown to describe it.
 */
package id.pelteto.clone.app.purchase.items;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.model.AddOnItem;

import java.util.Arrays;
import java.util.List;

public class GoogleMapsAddOn extends AddOnItem {

	public GoogleMapsAddOn() {
		super("google_maps_support", R.drawable.ic_map_black_48dp, R.string.add_on_google_maps_support_title,
			R.string.add_on_google_maps_support_summary, false);
	}

	@Override
	public final List<Integer> getMessageIds() {
		// The summary string is reused as the first message, so it appears both as the summary and
		// at the head of the message list.
		return Arrays.asList(R.string.add_on_google_maps_support_summary, R.string.add_on_google_maps_support_message);
	}
}
