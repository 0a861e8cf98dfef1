/*
 * On/off setting keyed "incognitoKeyboard" with an icon, title and summary resource. All toggling
 * and storing of the value is left to BooleanSetting.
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
@Version(version = "1.4.18")
public final class IncognitoKeyboardOption extends BooleanSetting {
    public IncognitoKeyboardOption() {
        super(R.drawable.ic_keyboard_black_24dp, R.string.incognito_keyboard_title, R.string.incognito_keyboard_summary, "incognitoKeyboard");
    }
}
