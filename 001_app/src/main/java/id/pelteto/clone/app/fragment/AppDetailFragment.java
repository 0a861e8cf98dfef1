/*
 * Backs the detail pane of an installed app. getApplicationInfo reloads the entry's info after
 * emptying its cached info, label and icon. 100 ms after each resume, a posted check asks whether
 * the package is still installed. If it is gone, the shared InstalledAppsCache is told of a
 * removal, and the linked master row is detached and its list refreshed.
 */
package id.pelteto.clone.app.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import id.pelteto.clone.app.AppEntry;

import util.InstalledAppsCache;
import util.ListItemBase;
import util.PackageUtils;

public abstract class AppDetailFragment extends MyDetailFragment {

    private static final String TAG = "b";

    private Handler mHandler = new Handler();

    @Override
    protected ApplicationInfo getApplicationInfo() {
        AppEntry holder = getApplicationInfoHolder();
        if (holder != null) {
            holder.cachedApplicationInfo = null;
            holder.cachedLabel = null;
            holder.cachedIcon = null;
            return (ApplicationInfo) holder.loadApplicationInfo(getActivity());
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The check runs 100 ms after resume, so the fragment may have been detached
                    // in the meantime, and getActivity would then be null.
                    if (!isAdded())
                        return;

                    FragmentActivity activity = getActivity();
                    if (PackageUtils.getInstalledPackage(activity, mPackageName) == null) {
                        InstalledAppsCache installedAppsCache = InstalledAppsCache.get(activity);
                        // A synthetic removal event updates the cache the way a package broadcast
                        // would.
                        installedAppsCache.onPackageEvent(mPackageName, Intent.ACTION_PACKAGE_REMOVED);
                        Log.i(TAG, "run; app no longer installed; mPackageName: " + mPackageName);

                        ListItemBase listItemBase = getMasterDetailFragment();
                        if (listItemBase != null) {
                            listItemBase.detach();
                            ((MyMasterFragment) listItemBase.fragment).updateDataDelayed();
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }, 100);
    }
}
