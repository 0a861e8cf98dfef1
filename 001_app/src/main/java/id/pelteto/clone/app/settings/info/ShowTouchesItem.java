/*
 * Boolean setting under the key "showTouches" with title and summary resources and no behavior of
 * its own beyond BooleanSetting. Its @SearchKeywords annotation carries the WRITE_SETTINGS
 * permission string.
 */
package id.pelteto.clone.app.settings.info;

import android.Manifest;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;

/**
 * Requires android.permission.WRITE_SETTINGS
 */
@Marked
@PremiumOnly
@SearchKeywords(keys = Manifest.permission.WRITE_SETTINGS)
public final class ShowTouchesItem extends BooleanSetting {
    public ShowTouchesItem() {
        super(R.drawable.ic_touch_app_black_24dp, R.string.show_touches_title, R.string.show_touches_summary, "showTouches");
    }
}
