/*
 * On/off setting keyed "hideBluetoothMacAddress" that adds nothing to BooleanSetting. It passes 0
 * where other options pass a summary string resource.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Hidden
@Version(version = "1.4.14")
public final class HideBluetoothMacAddressOption extends BooleanSetting {
    public HideBluetoothMacAddressOption() {
        super(R.drawable.ic_bluetooth_black_24dp, R.string.hide_bluetooth_mac_address_title, 0, "hideBluetoothMacAddress");
    }
}
