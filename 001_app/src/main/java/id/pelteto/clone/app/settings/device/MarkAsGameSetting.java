/*
 * On/off setting for the markAsGame field of CloneSettings, using the plain BooleanSetting toggle.
 */
package id.pelteto.clone.app.settings.device;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class MarkAsGameSetting extends BooleanSetting {
    public MarkAsGameSetting() {
        super(R.drawable.ic_games_black_24dp, R.string.mark_as_game_title,
                R.string.mark_as_game_summary, "markAsGame");
    }
}
