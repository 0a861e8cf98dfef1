package id.pelteto.clone.app.settings;

import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.CloneNumberDialog;
import id.pelteto.clone.app.option.Option;

/**
 * Picks the clone number (part of the clone's package name) and whether this clone keeps settings
 * of its own. The host applies both in onNumberSelected.
 */
public abstract class CloneNumberSetting extends Option {
	private boolean individual;

	public CloneNumberSetting(boolean individual) {
		super(R.drawable.ic_hash_back_24dp, R.string.clone_number_title);
		this.individual = individual;
	}

	@Override
	public boolean isEnabled() {
		// A custom package name replaces the one the clone number is part of.
		return TextUtils.isEmpty(cloneSettings.customPackageName);
	}

	@Override
	protected CharSequence getSummary() {
		return individual ? context.getString(R.string.clone_number_individual_summary, cloneSettings.cloneNumber)
				: Integer.toString(cloneSettings.cloneNumber);
	}

	@Override
	protected void showDialog() {
		new CloneNumberDialog(context, cloneSettings.cloneNumber, individual) {
			@Override
			public void onNumberSelected(int cloneNumber, boolean individual) {
				CloneNumberSetting.this.individual = individual;
				CloneNumberSetting.this.onNumberSelected(cloneNumber, individual);
			}
		}.show();
	}

	public abstract void onNumberSelected(int cloneNumber, boolean individual);

	public void refresh() {
		refresh(true);
	}
}
