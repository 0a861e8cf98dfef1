/*
 * Defines the runtime modding options add-on with its store id, icon, title, summary and
 * three-part description.
 */
package id.pelteto.clone.app.purchase.items;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.model.AddOnItem;

import java.util.Arrays;
import java.util.List;

public class RuntimeModdingAddOn extends AddOnItem {

	public RuntimeModdingAddOn() {
		// Passes true for highlighting, unlike the Google Maps and safe-update add-ons, which pass
		// false.
		super("runtime_modding_options", R.drawable.ic_send_black_48dp, R.string.add_on_runtime_modding_options_title,
			R.string.add_on_runtime_modding_options_summary, true);
	}

	@Override
	public final List<Integer> getMessageIds() {
		// The summary leads the list, followed by the two message strings in display order.
		return Arrays.asList(R.string.add_on_runtime_modding_options_summary, R.string.add_on_runtime_modding_options_message1, R.string.add_on_runtime_modding_options_message2);
	}

}
