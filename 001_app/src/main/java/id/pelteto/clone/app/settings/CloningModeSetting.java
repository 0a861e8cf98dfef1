package id.pelteto.clone.app.settings;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.FieldChoiceOption;

/**
 * Chooses how the APK is cloned: DEFAULT keeps the package name's length, REBUILD lifts that rule.
 */
public final class CloningModeSetting extends FieldChoiceOption {
	public CloningModeSetting() {
		super(R.drawable.ic_build_black_24dp, R.string.cloning_mode_title, "cloningMode",
				CloneSettings.CloningMode.values(), R.array.cloning_mode_labels);
	}
}
