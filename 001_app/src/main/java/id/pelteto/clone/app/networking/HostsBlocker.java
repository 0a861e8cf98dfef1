/*
 * Declares the boolean setting hostsBlocker. Its showDialog opens HostsBlockerDialog instead of
 * the base toggle, passing it the shared cloneSettings and an asset provider taken from the host's
 * fragment. Each dismissal triggers refreshAndBroadcast. The setting is disabled while
 * disableAllNetworking is true, but it has no refresh hook, so that flag does not clear
 * hostsBlocker. The Aliases and Tagged annotations list names under
 * id.pelteto.clone.app.classes.HostsBlocker.
 */
package id.pelteto.clone.app.networking;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.HostsBlockerDialog;
import id.pelteto.clone.app.option.Aliases;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Tagged;
import id.pelteto.clone.app.option.Version;

@Aliases(names = "id.pelteto.clone.app.classes.HostsBlocker$HostsBlockerActivity")
@Version(version = "1.5.18")
@Marked
@PremiumOnly
@Tagged(names = {"id.pelteto.clone.app.classes.HostsBlocker$ContentReceiver",
        "id.pelteto.clone.app.classes.HostsBlocker$AllowReceiver",
        "id.pelteto.clone.app.classes.HostsBlocker$BlockReceiver",
        "id.pelteto.clone.app.classes.HostsBlocker$IgnoreReceiver",
        "id.pelteto.clone.app.classes.HostsBlocker$CancelReceiver"})
public final class HostsBlocker extends BooleanSetting {
    public HostsBlocker() {
        super(R.drawable.ic_security_network_black_24dp,
                R.string.hosts_blocker_title,
                R.string.hosts_blocker_summary,
                "hostsBlocker");
    }

    @Override
    public boolean isEnabled() {
        // This only greys out the row. The stored hostsBlocker flag is left as it is.
        return !cloneSettings.disableAllNetworking;
    }

    @Override
    public void showDialog() {
        // A new dialog is built on each call, and host.getFragment() is reached at that moment to
        // supply the asset provider. refreshAndBroadcast runs once per dismissal, however the
        // dialog was closed.
        new HostsBlockerDialog(context, cloneSettings, host.getFragment().getAssetProvider())
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
