/*
 * A BooleanSetting marked @Marked and @PremiumOnly, stored under the key "logcatViewer" and shown
 * with a bulleted-list icon, title and summary.
 */
package id.pelteto.clone.app.settings.info;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

@Marked
@PremiumOnly
public final class LogcatViewerPref extends BooleanSetting {
    public LogcatViewerPref() {
        super(R.drawable.ic_format_list_bulleted_black_24dp, R.string.logcat_viewer_title,
                R.string.logcat_viewer_summary, "logcatViewer");
    }
}
