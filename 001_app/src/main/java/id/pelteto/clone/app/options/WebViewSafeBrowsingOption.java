/*
 * A three-state option stored under webViewSafeBrowsing. It is available only while
 * disableAllNetworking is off, and below Android 7.0 it cannot leave the null state.
 */
package id.pelteto.clone.app.options;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.TriStateSetting;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.1")
@Marked
@PremiumOnly
public final class WebViewSafeBrowsingOption extends TriStateSetting {
    public WebViewSafeBrowsingOption() {
        super(R.drawable.ic_security_black_24dp, R.string.web_view_safe_browsing_title, R.string.web_view_safe_browsing_summary, "webViewSafeBrowsing");
    }

    @Override
    public final boolean isEnabled() {
        // Reports availability only; disabling all networking does not reset webViewSafeBrowsing.
        return !cloneSettings.disableAllNetworking;
    }

    @Override
    public final void showDialog() {
        // Before Nougat the change is blocked only while the stored value is null. With a stored
        // true or false, the base dialog still opens on older devices.
        if (cloneSettings.webViewSafeBrowsing == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.web_view_safe_browsing_title)
                    .setMessage(context.getString(R.string.option_requires_android_message, "7.0"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

            return;
        }
        super.showDialog();
    }
}
