/*
 * A BooleanSetting stored under the key "twitterLogin", shown with a people icon and its own title
 * and summary strings.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class TwitterLoginPref extends BooleanSetting {
    public TwitterLoginPref() {
        super(R.drawable.ic_people_black_24dp, R.string.twitter_login_title,
                R.string.twitter_login_summary, "twitterLogin");
    }
}
