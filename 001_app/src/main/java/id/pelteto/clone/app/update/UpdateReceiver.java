/*
 * Responds to a broadcast by scanning every installed app for clones, which it recognises by an
 * originalPackageName metadata key. For each clone that is not banned or set to ignore updates,
 * and while update notifications are enabled, it compares the version code the clone records with
 * that of the installed original, and on a mismatch posts a notification that opens
 * UpdateActivity. For WhatsApp and WhatsApp Business clones that carry a clone number, it also
 * creates directories on external storage. Errors are caught per app, so one bad entry does not
 * stop the scan.
 */
package id.pelteto.clone.app.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.AppCloner;
import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.util.NotificationUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import util.PackageUtils;

public class UpdateReceiver extends BroadcastReceiver {

	private static final String TAG = "UpdateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A missing UID extra yields 0, which the handler treats as matching any original app.
			final int uid = intent.getIntExtra("android.intent.extra.UID", 0);

			Log.i(TAG, "onReceive; intent: " + intent + ", userId: " + uid);

			handleUpdateNotification(context, uid);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}

	private void handleUpdateNotification(Context context, int uid) {
		try {
			// Read once before the loop and defaulting to true. When it is false only the
			// notification branch is skipped; the WhatsApp directory step still runs.
			final boolean updateNotifications = PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean("update_notifications", true);

			// GET_META_DATA is needed so that metaData is filled in; otherwise the key check below
			// could not find any clones.
			final List<ApplicationInfo> installedApplications = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);

			for (ApplicationInfo appInfo : installedApplications) {
				// The per-app try keeps one failing clone from aborting the rest of the scan.
				try {
					if (appInfo.metaData != null && appInfo.metaData.containsKey("id.pelteto.clone.app.originalPackageName")) {
						final String packageName = appInfo.packageName;
						final String originalPackageName = ApkMetadataReader.getOriginalPackageName(appInfo.metaData, packageName);
						// Banned originals and clones flagged to ignore updates are skipped even
						// on a version mismatch.
						final boolean ignoreUpdates = AppCloner.isBannedPackage(originalPackageName)
							|| appInfo.metaData.getBoolean("id.pelteto.clone.app.ignoreUpdates", false);

						if (updateNotifications && !ignoreUpdates) {
							final int versionCode = ApkMetadataReader.getVersionCode(context, packageName);
							final int originalVersionCode = PackageUtils.getVersionCode(context, originalPackageName);

							Log.i(TAG, "handleUpdateNotification; packageName: " + packageName + ", originalPackageName: " + originalPackageName + ", versionCode: " + versionCode + ", originalVersionCode: " + originalVersionCode);

							// Any difference counts, not only a newer original; a clone recording
							// 10 while the original is at 9 also notifies.
							if (versionCode != originalVersionCode) {
								final ApplicationInfo originalAppInfo = PackageUtils.getApplicationInfo(context, originalPackageName);

								// A uid of 0 matches any original; otherwise only the original
								// whose uid equals the broadcast's is handled.
								if (originalAppInfo != null && (uid == 0 || uid == originalAppInfo.uid)) {
									// An original that carries the clone metadata key is itself a
									// clone, so it gets no notification.
									if (originalAppInfo.metaData != null && originalAppInfo.metaData.containsKey("id.pelteto.clone.app.originalPackageName")) {
										Log.i(TAG, "handleUpdateNotification; original app is a clone");
									} else {
										final String appLabel = PackageUtils.getAppLabel(context, packageName);

										final UpdateConfig updateConfig = new UpdateConfig(context, packageName);

										try {
											final NotificationManager notificationManager = (NotificationManager) updateConfig.context
												.getSystemService(Context.NOTIFICATION_SERVICE);

											if (notificationManager != null) {
												final Intent updateIntent = new Intent(updateConfig.context, UpdateActivity.class);

												updateIntent.putExtra("package_name", updateConfig.packageName);
												updateIntent.putExtra("original_package_name", originalPackageName);
												// Started from outside any activity, so a new task
												// is requested; MULTIPLE_TASK and
												// EXCLUDE_FROM_RECENTS keep each prompt in its own
												// task and out of the recents list.
												updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												updateIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
												updateIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

												// The package name's hash is used as both the
												// notification id and the request code, so a later
												// broadcast for the same clone replaces its
												// notification and, through FLAG_UPDATE_CURRENT,
												// refreshes the intent extras.
												final int notificationId = updateConfig.packageName.hashCode();
												final PendingIntent contentIntent = PendingIntent.getActivity(updateConfig.context, notificationId,
													updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

												notificationManager.notify(notificationId,
													NotificationUtils.createBuilder(updateConfig.context, "app_updates").setContentTitle(appLabel)
														.setContentText(updateConfig.context.getString(R.string.reclone_notification_message))
														.setContentIntent(contentIntent).getNotification());
											}
										} catch (Exception e) {
											// Notification failures are logged under
											// UpdateConfig's tag and do not skip the WhatsApp step
											// below.
											Log.w(UpdateConfig.TAG, e);
										}
									}
								}
							}
						}

						// Runs regardless of the notification settings and version checks above,
						// for every WhatsApp or WhatsApp Business clone.
						if ("com.whatsapp".equals(originalPackageName) || "com.whatsapp.w4b".equals(originalPackageName)) {
							// MIN_VALUE marks a clone without a clone number, and such a clone
							// skips directory creation.
							final int cloneNumber = appInfo.metaData.getInt("id.pelteto.clone.app.cloneNumber", Integer.MIN_VALUE);

							Log.i(TAG, "handleUpdateNotification; WhatsApp clone; cloneNumber: " + cloneNumber);

							if (cloneNumber != Integer.MIN_VALUE) {
								final String appNamePrefix = "com.whatsapp".equals(originalPackageName) ? "WhatsApp" : "WhatsApp Business";
								final String baseDirectory = appNamePrefix + String.format(Locale.ENGLISH, "", cloneNumber);

								Log.i(TAG, "handleUpdateNotification; baseDirectory: " + baseDirectory);

								final File externalStorageDirectory = Environment.getExternalStorageDirectory();

								Log.i(TAG, "handleUpdateNotification; externalStorageDirectory: " + externalStorageDirectory);

								final File whatsAppDirectory;

								if ("com.whatsapp".equals(originalPackageName)) {
									whatsAppDirectory = new File(externalStorageDirectory, baseDirectory + "/WhatsApp");
								} else {
									whatsAppDirectory = new File(externalStorageDirectory, baseDirectory + "/WhatsApp Business");
								}

								Log.i(TAG, "handleUpdateNotification; whatsAppDirectory: " + whatsAppDirectory);

								// mkdirs also creates missing parents; its boolean result is not
								// checked, and existing directories are left as they are.
								whatsAppDirectory.mkdirs();

								// Databases and Media are created as children of the directory
								// made above, so that directory must be created first.
								final File databasesDirectory = new File(whatsAppDirectory, "Databases");

								Log.i(TAG, "handleUpdateNotification; databasesDirectory: " + databasesDirectory);

								databasesDirectory.mkdirs();

								final File mediaDirectory = new File(whatsAppDirectory, "Media");

								Log.i(TAG, "handleUpdateNotification; mediaDirectory: " + mediaDirectory);

								mediaDirectory.mkdirs();
							}
						}
					}
				} catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		} catch (Throwable t) {
			// Catching Throwable here means even errors from the settings read or the package
			// query are only logged, never thrown out of the receiver.
			Log.w(TAG, t);
		}
	}
}
