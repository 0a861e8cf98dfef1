/*
 * Declares a boolean setting stored under "makeCameraApp" with a camera icon, title and summary;
 * all behaviour is inherited from BooleanSetting.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Version(version = "1.4.9")
public final class MakeCameraAppOption extends BooleanSetting {
    public MakeCameraAppOption() {
        super(R.drawable.ic_photo_camera_black_24dp, R.string.make_camera_app_title, R.string.make_camera_app_summary, "makeCameraApp");
    }
}
