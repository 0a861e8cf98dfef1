/*
 * Builds an alert dialog around an AndroidVersionInfo that the constructor and the OK listener
 * share. The constructor copies any stored map entries into the info's value fields, fills the
 * hint texts from the running device's Build.VERSION, then inflates the layout and hands the info
 * to its binding. Pressing OK rebuilds a fresh map from the info and replaces
 * settings.androidVersion with it, so a key whose value is empty or invalid is removed rather than
 * kept. Cancel has no listener and leaves the settings as they were.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.AssetTypeBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the Android version values (android.os.Build.VERSION) the clone reports. Each box shows
 * the device's own value as its hint; an empty box keeps it. The two numbers are stored only when
 * they are whole numbers. The settings change only on OK.
 */
public final class AndroidVersionDialog extends AlertDialog.Builder {

    private final AndroidVersionInfo info = new AndroidVersionInfo();

    public AndroidVersionDialog(Context context, final CloneSettings settings) {
        super(context);
        // A null stored map reads as empty, so every value field then starts null.
        Map<String, String> values = settings.androidVersion != null ? settings.androidVersion : new HashMap<String, String>();
        info.sdk = values.get("SDK");
        info.sdkInt = values.get("SDK_INT");
        info.previewSdkInt = values.get("PREVIEW_SDK_INT");
        info.codename = values.get("CODENAME");
        info.incremental = values.get("INCREMENTAL");
        info.release = values.get("RELEASE");
        info.baseOs = values.get("BASE_OS");
        info.securityPatch = values.get("SECURITY_PATCH");
        // PREVIEW_SDK_INT, BASE_OS and SECURITY_PATCH exist only from API 23, so older devices
        // show 0 or an empty value in those hints instead of reading a missing field.
        boolean marshmallow = Build.VERSION.SDK_INT >= 23;
        info.sdkText = "SDK: " + Build.VERSION.SDK;
        info.sdkIntText = "SDK_INT: " + Build.VERSION.SDK_INT;
        info.previewSdkIntText = "PREVIEW_SDK_INT: " + (marshmallow ? Build.VERSION.PREVIEW_SDK_INT : 0);
        info.codenameText = "CODENAME: " + Build.VERSION.CODENAME;
        info.incrementalText = "INCREMENTAL: " + Build.VERSION.INCREMENTAL;
        info.releaseText = "RELEASE: " + Build.VERSION.RELEASE;
        info.baseOsText = "BASE_OS: " + (marshmallow ? Build.VERSION.BASE_OS : "");
        info.securityPatchText = "SECURITY_PATCH: " + (marshmallow ? Build.VERSION.SECURITY_PATCH : "");
        AssetTypeBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.android_version_dialog, null, false);
        binding.setAssetType(info);
        setTitle(R.string.dialog_android_version_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new map rather than an edit of the old one, so values cleared in the dialog
                // disappear from the settings.
                Map<String, String> values = new HashMap<>();
                put(values, "SDK", info.sdk, false);
                put(values, "SDK_INT", info.sdkInt, true);
                put(values, "PREVIEW_SDK_INT", info.previewSdkInt, true);
                put(values, "CODENAME", info.codename, false);
                put(values, "INCREMENTAL", info.incremental, false);
                put(values, "RELEASE", info.release, false);
                put(values, "BASE_OS", info.baseOs, false);
                put(values, "SECURITY_PATCH", info.securityPatch, false);
                settings.androidVersion = values;
            }
        });
    }

    private static void put(Map<String, String> values, String key, String value, boolean number) {
        // The emptiness test runs first because isDigitsOnly accepts an empty string. For example,
        // SDK_INT "23" is stored, "-1" or "2.3" is skipped as not all digits, and a null or empty
        // value is skipped for any key.
        if (TextUtils.isEmpty(value) || (number && !TextUtils.isDigitsOnly(value))) {
            return;
        }
        values.put(key, value);
    }

    /**
     * The values as typed, and a hint per value naming it with the device's own value.
     */
    public static final class AndroidVersionInfo {
        public String sdk;
        public String sdkInt;
        public String previewSdkInt;
        public String codename;
        public String incremental;
        public String release;
        public String baseOs;
        public String securityPatch;
        public String sdkText;
        public String sdkIntText;
        public String previewSdkIntText;
        public String codenameText;
        public String incrementalText;
        public String releaseText;
        public String baseOsText;
        public String securityPatchText;
    }
}
