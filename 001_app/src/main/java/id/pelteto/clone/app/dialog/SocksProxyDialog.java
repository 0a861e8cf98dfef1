/*
 * Builds a dialog that edits a CloneSettings object's SOCKS proxy host, port, username and
 * password, with a Test button that checks the entered values on a background thread. The fields
 * are package-private so that SocksProxyTestThread can read the form model, post back through
 * handler and re-enable testButton. OK writes the values only for a non-blank host, and switches
 * the proxy on only once the port parses.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.BaseFormBinding;

import org.apache.commons.lang3.StringUtils;

public class SocksProxyDialog extends AlertDialog.Builder {
    static final String TAG = "bf";
    Button testButton;
    /**
     * Bound to the thread that constructs the dialog, so work posted from the test thread runs
     * there.
     */
    final Handler handler = new Handler();
    final SocksProxyData data = new SocksProxyData();

    public static final class SocksProxyData {
        public android.databinding.ObservableField<String> password = new android.databinding.ObservableField<>();
        public android.databinding.ObservableBoolean enabled = new android.databinding.ObservableBoolean();
        public String username;
        public String port;
        public String host;
    }

    public SocksProxyDialog(Context context, final CloneSettings settings) {
        super(context);
        this.data.host = settings.socksProxyHost;
        // The port is edited as text and parsed back to a number on OK.
        this.data.port = Integer.toString(settings.socksProxyPort);
        this.data.username = settings.socksProxyUsername;
        this.data.password.set(settings.socksProxyPassword);
        BaseFormBinding binding = android.databinding.DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.socks_proxy_dialog, null, false);
        binding.setModel(this.data);
        setTitle(R.string.socks_proxy_title);
        setView(binding.getRoot());
        // Created with no listener; show() attaches the test handler so that clicking it does not
        // close the dialog.
        setNeutralButton(R.string.label_test, null);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(
            android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // A blank host leaves every setting as it was. If the port does not parse, the
                    // host is already written, but the remaining fields and the socksProxy flag
                    // are not.
                    if (!StringUtils.isBlank(SocksProxyDialog.this.data.host)) {
                        try {
                            settings.socksProxyHost = SocksProxyDialog.this.data.host;
                            settings.socksProxyPort = Integer.parseInt(SocksProxyDialog.this.data.port);
                            settings.socksProxyUsername = SocksProxyDialog.this.data.username;
                            settings.socksProxyPassword = SocksProxyDialog.this.data.password.get();
                            settings.socksProxy = true;
                        } catch (Exception e) {
                            // an invalid port leaves the proxy disabled
                        }
                    }
                }
            }
        );
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        // -3 is DialogInterface.BUTTON_NEUTRAL. Replacing its listener after show() stops the
        // click from dismissing the dialog.
        this.testButton = dialog.getButton(-3);
        this.testButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Stays disabled until the test thread finishes, so this button starts only
                    // one test at a time.
                    SocksProxyDialog.this.testButton.setEnabled(false);
                    new SocksProxyTestThread(SocksProxyDialog.this).start();
                }
            }
        );
        return dialog;
    }
}
