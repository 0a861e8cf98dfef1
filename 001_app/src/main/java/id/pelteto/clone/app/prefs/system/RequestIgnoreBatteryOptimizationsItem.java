/*
 * On/off option keyed requestIgnoreBatteryOptimizations that lets the base dialog run from the off
 * state only on Android M or later; the permission name is given as a search keyword.
 */
package id.pelteto.clone.app.prefs.system;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.13")
@Marked
@PremiumOnly
@Hidden
@SearchKeywords(keys = "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
public final class RequestIgnoreBatteryOptimizationsItem extends BooleanSetting {
    public RequestIgnoreBatteryOptimizationsItem() {
        super(R.drawable.ic_battery_50_black_24dp,
              R.string.request_ignore_battery_optimizations_title,
              R.string.request_ignore_battery_optimizations_summary,
              "requestIgnoreBatteryOptimizations");
    }

    @Override
    public final void showDialog() {
        // Both conditions must hold to block: flag off and API below 23. On an older device, then,
        // a flag that is already on still reaches super.showDialog, while an off flag gets only
        // the requirement message.
        if (!cloneSettings.requestIgnoreBatteryOptimizations
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.request_ignore_battery_optimizations_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "6.0"))
                    .setPositiveButton(android.R.string.ok, null).show();
        } else super.showDialog();
    }
}
