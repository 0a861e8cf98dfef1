package id.pelteto.clone.app;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import id.pelteto.clone.app.util.ApkInstaller;

import java.util.List;

/**
 * The accessibility service that installs clones automatically: while an APK handed to the system
 * installer is pending, it presses the installer's confirm button. Other screens are left alone.
 */
public class InstallService extends AccessibilityService {

    private static final String TAG = InstallService.class.getSimpleName();

    private String installerPackageName;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.parse("content://" + getPackageName() + ".provider.ApkProvider/clone.apk"));
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
        installerPackageName = resolveInfo != null ? resolveInfo.activityInfo.packageName : null;
        Log.i(TAG, "onServiceConnected; installerPackageName: " + installerPackageName);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getPackageName() == null || !event.getPackageName().toString().equals(installerPackageName)
                || !ApkInstaller.isInstallPending()) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // The installer's own confirm button, or the positive button of its dialog.
        for (String id : new String[]{installerPackageName + ":id/ok_button", "android:id/button1"}) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(id);
            for (AccessibilityNodeInfo node : nodes) {
                if (node.isEnabled() && node.isClickable()) {
                    Log.i(TAG, "onAccessibilityEvent; clicking " + id);
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    return;
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
