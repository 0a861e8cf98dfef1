/*
 * Boolean setting under "wideColorGamut". When the flag is off, its dialog first checks that the
 * device can use wide color and shows an OK-only notice instead if it cannot. Switching the
 * setting off is never blocked.
 */
package id.pelteto.clone.app.prefs.display;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Version(version = "1.5.21")
public final class WideColorGamutOption extends BooleanSetting {
    public WideColorGamutOption() {
        super(R.drawable.ic_palette_black_24dp, R.string.wide_color_gamut_title, R.string.wide_color_gamut_summary, "wideColorGamut");
    }

    @Override
    public final void showDialog() {
        if (!cloneSettings.wideColorGamut) {
            // The API 26 check must come first, because Configuration.isScreenWideColorGamut only
            // exists from Android 8.0 and calling it on an older system would fail.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                new AlertDialog.Builder(context)
                    .setTitle(R.string.wide_color_gamut_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "8.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

                return;
            }

            // Reached only on API 26 or later; a screen without wide color gamut support gets the
            // not-supported notice, and the flag stays false.
            if (!context.getResources().getConfiguration().isScreenWideColorGamut()) {
                new AlertDialog.Builder(context)
                    .setTitle(R.string.wide_color_gamut_title)
                    .setMessage(R.string.option_not_supported_on_your_device_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

                return;
            }
        }

        super.showDialog();
    }
}
