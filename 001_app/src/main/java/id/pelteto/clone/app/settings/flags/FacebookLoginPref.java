/*
 * A plain Boolean option for the facebookLogin key, with its own icon, title and summary.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class FacebookLoginPref extends BooleanSetting {
    public FacebookLoginPref() {
        super(R.drawable.ic_people_black_24dp, R.string.facebook_login_title,
                R.string.facebook_login_summary, "facebookLogin");
    }
}
