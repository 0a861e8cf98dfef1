/*
 * A boolean option stored under randomizeBuildProps. Its icon, title and summary are handed to
 * BooleanSetting with no overrides, so its toggle, availability and refresh all follow the base
 * class.
 */
package id.pelteto.clone.app.options;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.17")
@Marked
@PremiumOnly
@Hidden
public final class RandomizeBuildPropsOption extends BooleanSetting {
    public RandomizeBuildPropsOption() {
        super(R.drawable.ic_build_black_24dp, R.string.randomize_build_props_title, R.string.randomize_build_props_summary, "randomizeBuildProps");
    }
}
