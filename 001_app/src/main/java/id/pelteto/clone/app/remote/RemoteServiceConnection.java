/*
 * Binds to a service in another installed package and hands subclasses an IRemoteService once the
 * link is usable. connect reads an integer from the target package's metadata and binds only when
 * it is at least 20190306. When the binding arrives, the callback asks the service for its
 * interface version and calls onConnected only if that meets the constructor's minVersion. Each
 * failure ends in onConnectError or onInterfaceVersionError, which log and show a toast; a low or
 * unreadable version also unbinds.
 */
package id.pelteto.clone.app.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.util.ToastUtils2;

import util.PackageUtils;

public abstract class RemoteServiceConnection {
	private static final String TAG = "b";

	/**
	 * Set by the connected callback and cleared by onServiceDisconnected; disconnect itself leaves
	 * it set.
	 */
	protected IRemoteService remoteService;

	private Context context;
	private String packageName;

	private ServiceConnection connection;

	protected abstract void onConnected();

	protected void onConnectError() {
		Log.e(TAG, "onConnectError; ");

		try {
			// Any exception from showing the toast is swallowed, so reporting an error cannot
			// itself throw out of this method.
			ToastUtils2.show(MainActivity.getInstance(), R.string.failed_to_communicate_with_clone_message, true);
		} catch (Exception e) {
			// ignore
		}
	}

	protected void onInterfaceVersionError() {
		Log.e(TAG, "onInterfaceVersionError; ");

		try {
			ToastUtils2.show(MainActivity.getInstance(), R.string.update_clone_for_functionality_error_message, true);
		} catch (Exception e) {
			// ignore
		}
	}

	public final void connect() {
		Log.i(TAG, "connect; mPackageName: " + packageName);

		try {
			int appClonerClassesVersionCode = PackageUtils.getMetaData(context, packageName)
					.getInt("id.pelteto.clone.app.appClonerClassesVersionCode");

			if (appClonerClassesVersionCode >= 20190306) {
				// setClassName replaces the component set by the constructor, so the intent
				// targets the named service inside packageName.
				Intent intent = new Intent(context, RemoteServiceConnection.class);
				intent.setClassName(packageName, "id.pelteto.clone.app.service.RemoteService");

				// A false result means no binding was made, so no connection callback will fire
				// and the error must be reported here.
				boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
				if (!bindResult) {
					onConnectError();
				}
			} else {
				onInterfaceVersionError();
			}
		} catch (Exception e) {
			// Any exception, from reading the metadata or from binding, is reported as a
			// connection error rather than a version error.
			Log.w(TAG, e);
			onConnectError();
		}
	}

	public final void disconnect() {
		Log.i(TAG, "disconnect; ");

		try {
			// Unbinding a connection that is not bound throws IllegalArgumentException, which is
			// ignored, so calling this twice or before connect does nothing.
			context.unbindService(connection);
		} catch (Exception e) {
			// Ignore
		}
	}

	public RemoteServiceConnection(Context context, String packageName, final int minVersion) {
		this.context = context;
		this.packageName = packageName;

		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				Log.i(TAG, "onServiceConnected; className: " + className);

				remoteService = IRemoteService.RemoteServiceStub.asInterface(service);
				try {
					int interfaceVersion = remoteService.getInterfaceVersion();

					Log.i(TAG, "onServiceConnected; interfaceVersion: " + interfaceVersion);
					// A service below minVersion is unbound without onConnected ever running.
					if (interfaceVersion >= minVersion) {
						onConnected();
					} else {
						onInterfaceVersionError();
						disconnect();
					}
				} catch (RemoteException e) {
					Log.w(TAG, e);
					onConnectError();
					disconnect();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
				Log.i(TAG, "onServiceDisconnected; className: " + className);
				remoteService = null;
			}
		};
	}
}
