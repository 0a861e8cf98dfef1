/*
 * Defines the safe-update add-on with its store id, icon, title and summary, plus a three-part
 * description for display.
 */
package id.pelteto.clone.app.purchase.items;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.model.AddOnItem;

import java.util.Arrays;
import java.util.List;

public class SafeUpdateAddOn extends AddOnItem {

	public SafeUpdateAddOn() {
		super("safe_update", R.drawable.ic_file_undo_black_48dp, R.string.add_on_safe_update_title,
			R.string.add_on_safe_update_summary, false);
	}

	@Override
	public final List<Integer> getMessageIds() {
		// The summary is reused as the first entry, ahead of the two message strings.
		return Arrays.asList(R.string.add_on_safe_update_summary, R.string.add_on_safe_update_message1, R.string.add_on_safe_update_message2);
	}

}
