/*
 * Makes one connection attempt through the SOCKS proxy entered in a SocksProxyDialog and reports
 * the outcome in a toast. It then re-enables the dialog's Test button on the dialog's handler
 * thread.
 */
package id.pelteto.clone.app.dialog;

import android.util.Log;

import id.pelteto.clone.app.R;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;

import org.apache.commons.lang3.StringUtils;

import util.ToastUtils;

final class SocksProxyTestThread extends Thread {
    final SocksProxyDialog dialog;

    SocksProxyTestThread(SocksProxyDialog _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public final void run() {
        try {
            // Credentials go through the process-wide default Authenticator, which is installed
            // only when a username is given and cleared again in the finally block.
            if (!StringUtils.isBlank(dialog.data.username)) {
                Authenticator.setDefault(
                    new Authenticator() {
                        @Override
                        protected final PasswordAuthentication getPasswordAuthentication() {
                            String str = dialog.data.password.get();
                            // A null password is sent as an empty one.
                            if (str == null) {
                                str = "";
                            }
                            return new PasswordAuthentication(dialog.data.username, str.toCharArray());
                        }
                    }
                );
            }
            // A port that does not parse throws here and ends in the failure toast.
            Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(dialog.data.host, Integer.parseInt(dialog.data.port)));
            Socket socket = new Socket(proxy);
            try {
                // The read timeout and the connect timeout are both 10000 ms, so an unresponsive
                // proxy fails after about ten seconds.
                socket.setSoTimeout(10000);
                socket.connect(new InetSocketAddress("www.google.com", 80), 10000);
            } finally {
                socket.close();
            }
            ToastUtils.showToast(R.string.test_successful_message);
        } catch (Exception e) {
            Log.w(SocksProxyDialog.TAG, e);
            // The kind of failure is told apart only by the exception text; any other error gives
            // the generic failure toast.
            if (e.toString().contains("authentication failed")) {
                ToastUtils.showToast(R.string.authentication_failed_message);
            } else {
                ToastUtils.showToast(R.string.test_failed_message);
            }
        } finally {
            Authenticator.setDefault(null);
            // The button belongs to the UI, so it is re-enabled through the dialog's handler
            // rather than from this thread.
            dialog.handler.post(
                new Runnable() {
                    @Override
                    public final void run() {
                        dialog.testButton.setEnabled(true);
                    }
                }
            );
        }
    }
}
