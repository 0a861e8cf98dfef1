/*
 * Lets the user choose which of an APK's requested permissions to strip, storing the chosen full
 * names in cloneSettings.removePermissions. showDialog first shows a warning. getCachedName then
 * reads the APK's permission list, builds a scrollable checklist grouped into Android and other
 * permissions, and writes the selection back only on OK. Edits happen on a copy, so Cancel leaves
 * the setting as it was. A null or empty set reads as unchecked.
 */
package id.pelteto.clone.app.options;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import util.AccentTextView;
import util.PackageUtils;
import util.ToastUtils;
import util.ViewUtils;
import util.appcompat.DontShowAgainDialog;

@PremiumOnly
public class RemovePermissionsOption extends Option {
    private static final String TAG = "ae";

    /**
     * Set once the warning's positive button is pressed; later taps on this same instance skip
     * straight to the checklist.
     */
    private boolean warningAccepted;

    public RemovePermissionsOption() {
        super(R.drawable.ic_security_black_24dp, R.string.remove_permissions_title);
    }

    @Override
    public final Boolean getChecked() {
        // Null and an empty set both count as unchecked.
        return cloneSettings.removePermissions != null && !cloneSettings.removePermissions.isEmpty();
    }

    @Override
    public final void showDialog() {
        if (warningAccepted) {
            // The warning was already accepted on this instance, so it is not shown again.
            getCachedName();

            return;
        }

        // The dialog is keyed by permissions_warning. In this code the checklist is reached only
        // through the positive button's listener.
        new DontShowAgainDialog(context, "permissions_warning", R.string.label_dont_show_again)
                .setTitle(R.string.remove_permissions_title)
                .setMessage(R.string.permissions_warning_message)
                .setPositiveButton(R.string.label_got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        warningAccepted = true;
                        getCachedName();
                    }
                })
                .show();
    }

    /**
     * Reads the requested permissions from the APK at host.getDescription(). Any exception along the
     * way is logged and shown as an error toast, leaving the setting unchanged.
     */
    private void getCachedName() {
        try {
            String apkPath = host.getDescription();
            // If the PackageInfo comes back null, the requestedPermissions read below throws and
            // the catch block reports it.
            PackageInfo packageInfo = PackageUtils.getPackageArchiveInfo(context, new File(apkPath), PackageManager.GET_PERMISSIONS);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            ViewUtils.setPadding(layout, 16f);

            Set<String> removePermissions = cloneSettings.removePermissions != null ? cloneSettings.removePermissions : new HashSet<String>();
            // selected starts as a copy, so checkbox edits stay local until OK assigns it.
            final Set<String> selected = new HashSet<>(removePermissions);

            // An APK that requests no permissions gets an information dialog, and the setting is
            // not touched.
            if (packageInfo.requestedPermissions == null) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.remove_permissions_title)
                        .setMessage(R.string.no_permissions_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();

                return;
            }

            List<String> items = new ArrayList<>(Arrays.asList(packageInfo.requestedPermissions));
            // Sorting before the split keeps each group alphabetical, because the loop below
            // preserves order within each group.
            Collections.sort(items);

            List<String> androidPermissions = new ArrayList<>();
            List<String> otherPermissions = new ArrayList<>();

            for (String permission : items) {
                if (permission.startsWith("android.permission.")) {
                    androidPermissions.add(permission);
                } else {
                    otherPermissions.add(permission);
                }
            }

            // Android permissions are listed before all others
            items = new ArrayList<>();
            items.addAll(androidPermissions);
            items.addAll(otherPermissions);

            // Each flag ensures its group's header view is added only once, just before the first
            // checkbox of that group.
            boolean androidPermissionsAdded = false;
            boolean otherPermissionsAdded = false;

            for (final String item_ : items) {
                AppCompatCheckBox checkBox = new AppCompatCheckBox(context);

                // item_ keeps the full permission name for storage and lookups; item is only the
                // label shown to the user.
                String item = item_;
                if (item_.startsWith("android.permission.")) {
                    if (!androidPermissionsAdded) {
                        TextView androidPermissionsTextView = new AccentTextView(context, R.color.colorAccent);
                        androidPermissionsTextView.setText(R.string.label_android_permissions);
                        ViewUtils.setPadding(androidPermissionsTextView, 8f);
                        layout.addView(androidPermissionsTextView);
                        androidPermissionsAdded = true;
                    }

                    // Label formatting, for example: android.permission.ACCESS_WIFI_STATE becomes
                    // ACCESS WIFI STATE, then Access wifi state, then Access Wi-Fi state.
                    // android.permission.NFC becomes Nfc after lowercasing and NFC after the last
                    // replace.
                    item = item.substring("android.permission.".length()).replace('_', ' ');

                    // Guards the empty remainder of a bare android.permission. name, where
                    // substring(0, 1) would throw.
                    if (item.length() > 1) {
                        item = item.substring(0, 1) + item.substring(1).toLowerCase(Locale.ENGLISH);
                    }

                    item = item
                            .replace("wifi", "Wi-Fi")
                            .replace("sms", "SMS")
                            .replace("mms", "MMS")
                            .replace("Nfc", "NFC");
                } else if (!otherPermissionsAdded) {
                    TextView otherPermissionsTextView = new AccentTextView(context, R.color.colorAccent);
                    otherPermissionsTextView.setText(R.string.permissions_other_label);
                    ViewUtils.setPadding(otherPermissionsTextView, 8f);
                    layout.addView(otherPermissionsTextView);
                    otherPermissionsAdded = true;
                }

                ViewUtils.setPadding(checkBox, 8f);
                checkBox.setText(item);
                checkBox.setTextAppearance(context, android.R.style.TextAppearance);
                // Checked means kept: a box starts unchecked only when its full name is already in
                // the stored removal set.
                checkBox.setChecked(!removePermissions.contains(item_));
                // An unchecked permission is marked for removal
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selected.remove(item_);
                        } else {
                            selected.add(item_);
                        }
                    }
                });
                layout.addView(checkBox);
            }

            // Wrapping the layout in a ScrollView lets long permission lists fit inside the
            // dialog.
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);

            new AlertDialog.Builder(context)
                    .setTitle(R.string.remove_permissions_title)
                    .setView(scrollView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Assigns the copy itself and replaces the stored set even if it ended
                            // up empty, which turns the option unchecked.
                            cloneSettings.removePermissions = selected;
                            refreshAndBroadcast();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } catch (final Exception e) {
            Log.w(TAG, e);
            ToastUtils.showError("Failed to get app permissions.", e);
        }
    }
}
