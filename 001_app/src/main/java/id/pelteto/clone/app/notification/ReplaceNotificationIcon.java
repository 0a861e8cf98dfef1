/*
 * A boolean setting that is not flipped directly: when it is off, showDialog opens an
 * IconSourceSelector menu so the user can pick a replacement notification icon; when it is on,
 * showDialog shows the base dialog and deletes the stored icon asset. The selector's refreshIcon
 * override sets the flag. It turns replaceNotificationIcon on, clears removeNotificationIcon so
 * the two settings stay exclusive, and calls refreshAndBroadcast.
 */
package id.pelteto.clone.app.notification;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.fragment.MyDetailFragment;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.OptionHost;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;
import id.pelteto.clone.app.util.IconSourceSelector;

@Version(version = "1.4.15")
@Marked
@PremiumOnly
@Hidden
public class ReplaceNotificationIcon extends BooleanSetting {
    // Request code derived from the class hash, limited to 16 bits
    public static final int REQUEST_CODE = ReplaceNotificationIcon.class.hashCode() & 0xFFFF;

    public final IconSourceSelector iconSelector;

    public ReplaceNotificationIcon() {
        super(R.drawable.ic_folder_image_black_24dp, R.string.notification_replace_icon_title, 0, "replaceNotificationIcon");
        iconSelector = new IconSourceSelector(R.string.notification_replace_icon_title, REQUEST_CODE, AssetProvider.AssetKey.DEFAULT) {
            @Override
            public final MyDetailFragment getFragment() {
                // Reads the enclosing setting's fragment and host at call time; the casts throw
                // ClassCastException if they are not a MyDetailFragment and an OptionHost.
                return (MyDetailFragment) ReplaceNotificationIcon.this.fragment;
            }

            @Override
            public final String getIconName() {
                // The stored icon is named after the host's key, so each host gets its own asset.
                return ((OptionHost) ReplaceNotificationIcon.this.host).getKey();
            }

            @Override
            public final boolean isAppSourceEnabled() {
                return false;
            }

            @Override
            public final void refreshIcon() {
                cloneSettings.replaceNotificationIcon = true;
                // Mirrors RemoveNotificationIcon.onBeforeRefresh, which clears the other flag in
                // the opposite direction.
                cloneSettings.removeNotificationIcon = false;
                refreshAndBroadcast();
            }

            @Override
            public final boolean isIconPackEnabled() {
                return false;
            }
        };
    }

    @Override
    public final void showDialog() {
        if (cloneSettings.replaceNotificationIcon) {
            super.showDialog();
            // The asset is deleted right after the base dialog is shown, while the flag is still
            // true.
            iconSelector.deleteIconAsset();
        } else
            iconSelector.showIconSourceMenu(host.getView());
    }
}
