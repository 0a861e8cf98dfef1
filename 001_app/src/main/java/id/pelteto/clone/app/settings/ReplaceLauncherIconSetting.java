package id.pelteto.clone.app.settings;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.fragment.MyDetailFragment;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.util.IconSourceSelector;

/**
 * Replaces the launcher icon with one picked from another app, an icon pack, app resources or a
 * file; the picked image is kept as the LAUNCHER_ICON asset.
 */
public final class ReplaceLauncherIconSetting extends BooleanSetting {
	// Request code derived from the class hash, limited to 16 bits
	public static final int ITEM_ID = ReplaceLauncherIconSetting.class.hashCode() & 0xFFFF;

	public final IconSourceSelector iconPreference;

	public ReplaceLauncherIconSetting() {
		super(R.drawable.ic_photo_black_24dp, R.string.replace_launcher_icon_title, 0, "replaceLauncherIcon");
		iconPreference = new IconSourceSelector(R.string.replace_launcher_icon_title, ITEM_ID, AssetProvider.AssetKey.LAUNCHER_ICON) {
			@Override
			public final MyDetailFragment getFragment() {
				return ReplaceLauncherIconSetting.this.fragment;
			}

			@Override
			public final String getIconName() {
				return ReplaceLauncherIconSetting.this.host.getKey();
			}

			@Override
			public final void refreshIcon() {
				cloneSettings.replaceLauncherIcon = true;
				refreshAndBroadcast();
			}
		};
	}

	@Override
	public final void showDialog() {
		// When on, a tap turns replacement off and deletes the stored icon; otherwise the source
		// menu opens.
		if (cloneSettings.replaceLauncherIcon) {
			super.showDialog();
			iconPreference.deleteIconAsset();
		} else {
			iconPreference.showIconSourceMenu(host.getView());
		}
	}
}
