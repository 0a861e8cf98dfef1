/*
 * Shows the update dialog for the one clone named in the launch intent, then closes itself.
 * onCreate refuses to run while a cloning job is in progress, looks up the installed clone and
 * hands it to UpdateHelper along with a callback that finishes the activity. A focus poller
 * started 500 ms later gives a second path to finishing, one that does not rely on that callback
 * being run.
 */
package id.pelteto.clone.app.update;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import id.pelteto.clone.app.BaseActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.util.CloneChecker;

import java.util.Collections;
import java.util.List;

import util.PackageUtils;
import util.ToastUtils;

public class UpdateActivity extends BaseActivity {

	private static final String TAG = "UpdateActivity";

	private Handler handler = new Handler();

	// Finishes the activity once the window still has focus on two checks in a row
	private Runnable checkFocusTask = new Runnable() {

		// Focus seen on the previous run, kept across 250 ms reposts so that a single focused
		// sample never ends the activity.
		private boolean hadFocus = false;

		@Override
		public final void run() {
			// A finished activity never regains focus, so the check stops with it.
			if (isFinishing()) return;
			final boolean hasFocus = UpdateActivity.this.hasWindowFocus();

			// Example: samples false, true, true finish on the third run, while false, true, false
			// keep polling.
			if (hasFocus && hadFocus) {
				finish();
			} else {
				handler.postDelayed(this, 250L);
			}

			hadFocus = hasFocus;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			if (CloneChecker.isCloningInProgress()) {
				ToastUtils.showToast(R.string.reclone_cloning_error_message);
				finish();

				return;
			}

			final Intent intent = getIntent();
			final String packageName = intent.getStringExtra("package_name");
			final String originalPackageName = intent.getStringExtra("original_package_name");

			Log.i(TAG, "onCreate; packageName: " + packageName + ", originalPackageName: " + originalPackageName);

			try {
				final List<ApplicationInfo> updatedClones = Collections.singletonList(PackageUtils.findInstalledApp(this, packageName));

				// UpdateHelper is given the means to end this activity through this callback; the
				// activity does not call it directly here.
				new UpdateHelper(this, updatedClones, new Runnable() {

					@Override
					public final void run() {
						Log.i(TAG, "run; finishing UpdateActivity");

						finish();
					}
				}).showUpdateDialog();
			} catch (Exception e) {
				// A failure to find the app or show the dialog only shows a toast; the activity
				// stays open and the focus poller below is still posted.
				Log.w(TAG, e);

				ToastUtils.showToast(R.string.reclone_error_message);
			}

			// Posted whether or not the dialog appeared, so the activity can still finish once its
			// window holds focus.
			handler.postDelayed(checkFocusTask, 500L);
		} catch (Exception e) {
			// Covers failures outside the inner try, such as the cloning check or reading the
			// intent, and finishes at once with an error toast.
			Log.w(TAG, e);
			ToastUtils.showErrorToast(R.string.reclone_error_message, e);

			finish();
		}
	}
}
