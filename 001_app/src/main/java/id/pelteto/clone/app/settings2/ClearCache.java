/*
 * Option covering two cache-clearing flags, clearCacheOnExit and clearCacheWhenNotUsed, both
 * edited through ClearCacheDialog on the shared cloneSettings. It counts as checked when either
 * flag is set. A refresh runs after the dialog closes so the checked state follows the edits.
 */
package id.pelteto.clone.app.settings2;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ClearCacheDialog;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Tagged;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.5.1")
@Marked
@PremiumOnly
@Tagged(names = "id.pelteto.clone.app.classes.ClearCacheReceiver")
public final class ClearCache extends Option {

    public ClearCache() {
        super(R.drawable.ic_broom_black_24dp, R.string.clear_cache_title);
    }

    @Override
    public Boolean getChecked() {
        // For example, on-exit false with when-not-used true still gives true; only both false
        // gives false.
        return (cloneSettings.clearCacheOnExit || cloneSettings.clearCacheWhenNotUsed);
    }

    @Override
    public CharSequence getSummary() {
        String summary = context.getString(R.string.clear_cache_summary);
        return summary;
    }

    @Override
    public void showDialog() {
        ClearCacheDialog dialog = new ClearCacheDialog(context, cloneSettings);
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal triggers the refresh, whether or not the dialog changed a
                        // flag.
                        refreshAndBroadcast();
                    }
                });
        dialog.show();
    }

}
