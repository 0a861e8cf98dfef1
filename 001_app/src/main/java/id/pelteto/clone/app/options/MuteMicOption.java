/*
 * A boolean option stored under muteMic with no overrides, so all behaviour comes from
 * BooleanSetting. Its SearchKeywords annotation carries the MODIFY_AUDIO_SETTINGS permission name.
 */
package id.pelteto.clone.app.options;

import android.Manifest;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.10")
@Marked
@PremiumOnly
@SearchKeywords(keys = Manifest.permission.MODIFY_AUDIO_SETTINGS)
public final class MuteMicOption extends BooleanSetting {
    public MuteMicOption() {
        super(R.drawable.ic_mic_off_black_24dp, R.string.mute_mic_title, R.string.mute_mic_summary, "muteMic");
    }
}
