/*
 * Shows as checked when either flip flag is set. FlipIconDialog edits cloneSettings directly, and
 * on dismissal this option refreshes its row and broadcasts the change.
 */
package id.pelteto.clone.app.settings;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.FlipIconDialog;
import id.pelteto.clone.app.option.Option;

/**
 * Flips the launcher icon horizontally and/or vertically, with a preview in the dialog.
 */
public final class FlipIconSetting extends Option {
	public FlipIconSetting() {
		super(R.drawable.ic_compare_arrows_black_24dp, R.string.flip_icon_title);
	}

	@Override
	public final Boolean getChecked() {
		// Unchecked only when both the horizontal and the vertical flag are false.
		return cloneSettings.flipIcon || cloneSettings.flipIconVertically;
	}

	@Override
	public final void showDialog() {
		new FlipIconDialog(context, host, cloneSettings)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Runs on every dismissal, including Cancel, so the row reflects whatever
						// the dialog left in cloneSettings.
						refreshAndBroadcast();
					}
				})
				.show();
	}
}
