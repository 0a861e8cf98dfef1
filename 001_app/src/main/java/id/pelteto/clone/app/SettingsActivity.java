/*
 * Builds the settings screen from R.xml.settings and wires each preference to the shared
 * preferences store, dialogs, the folder picker and a root check. Most checkbox listeners return
 * false, so a click does not flip the box directly. Instead the box is set later from stored state
 * by the matching init or update method, often from a dialog's dismiss callback. onCreate must
 * assign the preference fields before calling those methods, which dereference them. Activity
 * results with request code 1 record the chosen output folder, and every result is then offered to
 * the registered listeners.
 */
package id.pelteto.clone.app;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.stericson.RootShell.execution.Command;
import com.stericson.RootTools.RootTools;

import id.pelteto.clone.app.dialog.CustomCertificateDialog;
import id.pelteto.clone.app.dialog.GoogleMapsApiKeyDialog;
import id.pelteto.clone.app.dialog.EditDialogs;
import id.pelteto.clone.app.keystore.KeyStoreHelper;
import id.pelteto.clone.app.keystore.KeyStoreInfo;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.FullVersionUnlock;
import id.pelteto.clone.app.util.ActivityResultListenerHost;
import id.pelteto.clone.app.util.FilePicker;
import id.pelteto.clone.app.util.ToastUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.text.WordUtils;

import util.AmazonStoreDetector;
import util.AppSetup;
import util.IconPackUtils;
import util.InputUtils;
import util.LocaleHelper;
import util.PackageUtils;
import util.ServiceHelper;
import util.ToastUtils;
import util.appcompat.AppCompatPreferenceActivity;
import util.appcompat.OnboardingActivity;

public class SettingsActivity extends AppCompatPreferenceActivity implements ActivityResultListenerHost {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Default shared preferences, assigned in onCreate before the preferences are wired. Listeners
     * and init methods read and write stored settings through it.
     */
    private SharedPreferences preferences;
    private CheckBoxPreference preferredIconPackPref;
    private CheckBoxPreference outputFolderPref;
    private CheckBoxPreference googleMapsApiKeyPref;
    private CheckBoxPreference customCertificatePref;
    private CheckBoxPreference masterPasswordPref;
    /**
     * Listeners registered through ActivityResultListenerHost. Because this is a HashSet, the
     * order in which onActivityResult offers results to them is unspecified.
     */
    private Set<PreferenceManager.OnActivityResultListener> activityResultListeners = new HashSet<>();

    /**
     * Runs from both onCreate and onResume, so the checked state is re-read each time the activity
     * resumes. This picks up changes made while it was in the background. Each call also replaces
     * the change listener.
     */
    private void initAutoInstallPreference() {
        // The preference may be absent from the inflated XML, so every step is skipped when
        // findPreference returns null.
        CheckBoxPreference autoInstallPref = (CheckBoxPreference) findPreference("install_automatically");
        if (autoInstallPref != null) {
            // Special title handling for version 1.5.21
            if ("1.5.21".equals(PackageUtils.getVersionName(this)) && autoInstallPref.getTitleRes() != 0) {
                autoInstallPref.setTitle(ToastUtils2.localizeTitle(this,autoInstallPref.getTitle()));
            }
            try {
                // The summary becomes the first line of the service description. Any failure here
                // is ignored and leaves the summary unchanged.
                autoInstallPref.setSummary(this.getString(R.string.app_cloner_install_service_description).split("\n")[0]);
            } catch (Exception ignored) {}
            autoInstallPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    new AlertDialog.Builder(SettingsActivity.this)
                            .setTitle(R.string.install_automatically_title)
                            .setMessage(InputUtils.formatString(SettingsActivity.this,R.string.install_automatically_message,
                                    SettingsActivity.this.getString(R.string.app_cloner_install_service_name)))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ServiceHelper.requestEnable(SettingsActivity.this);
                                }
                            }).show();
                    // Returning false keeps the box as it was. It changes only when this method
                    // re-reads the service state on the next resume.
                    return false;
                }
            });
            // Checked only while InstallService is reported enabled for this package.
            autoInstallPref.setChecked(ServiceHelper.isServiceEnabled(this, getPackageName(), InstallService.class));
        }
    }

    /**
     * Checked exactly when a non-empty API key is stored. The method runs again from the dialog's
     * dismiss callback, so the box reflects whatever the dialog left in preferences.
     */
    private void initGoogleMapsPreference() {
        String googleMapsApiKey = preferences.getString("google_maps_api_key", null);
        googleMapsApiKeyPref.setChecked(!TextUtils.isEmpty(googleMapsApiKey));
        googleMapsApiKeyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                showGoogleMapsApiKeyDialog();
                return false;
            }
        });
    }

    /**
     * The KeyStoreInfo loaded here is the same object handed to the dialog and then saved on
     * dismiss, so changes the dialog makes to it are what gets persisted. The method then calls
     * itself to reload the key store, recompute the box and register a listener over the fresh
     * object.
     */
    private void initCustomCertificatePreference() {
        // Special title handling for version 1.5.5
        if ("1.5.5".equals(PackageUtils.getVersionName(this)) && customCertificatePref.getTitleRes() != 0) {
            customCertificatePref.setTitle(ToastUtils2.localizeTitle(this,customCertificatePref.getTitle()));
        }
        final KeyStoreInfo keyStoreInfo = KeyStoreHelper.loadKeyStore(this);
        customCertificatePref.setChecked(!keyStoreInfo.isEmpty());
        customCertificatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                new CustomCertificateDialog(SettingsActivity.this, keyStoreInfo).show().setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        KeyStoreHelper.saveKeyStore(SettingsActivity.this, keyStoreInfo);
                        initCustomCertificatePreference();
                    }
                });
                return false;
            }
        });
    }

    /**
     * The premium check comes first: without FullVersionUnlock a toast is shown and no dialog
     * opens. This is called both from the map key checkbox and from onCreate when the launching
     * intent carries the google_maps_api_key extra.
     */
    private void showGoogleMapsApiKeyDialog() {
        PurchaseManager purchaseManager = PurchaseManager.getInstance(this);
        if (!purchaseManager.isPurchased(FullVersionUnlock.class, false)) {
            ToastUtils2.showToast(this, R.string.option_requires_premium_version_message);
            return;
        }
        try {
            new GoogleMapsApiKeyDialog(this).show().setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    initGoogleMapsPreference();
                }
            });
        } catch (Exception e) {
            // A failure to build or show the dialog is only logged, and the box keeps its state.
            Log.w(TAG, e);
        }
    }

    /**
     * Resets the box to unchecked with the default summary. It is then checked only if the stored
     * package name resolves to a non-empty app name. A stored package that yields no name
     * therefore shows as unset, although the key stays stored.
     */
    private void updatePreferredIconPackPreference() {
        preferredIconPackPref.setChecked(false);
        preferredIconPackPref.setSummary(R.string.preferred_icon_pack_summary);
        final String preferredIconPackName = preferences.getString("preferred_icon_pack_package_name", null);
        Log.i(TAG, "updatePreferredIconPackPreference; preferredIconPackPackageName: " + preferredIconPackName);
        if (!TextUtils.isEmpty(preferredIconPackName)) {
            String iconPackName = PackageUtils.getAppName(this,preferredIconPackName);
            Log.i(TAG, "updatePreferredIconPackPreference; iconPackName: " + iconPackName);
            if (!TextUtils.isEmpty(iconPackName)) {
                preferredIconPackPref.setSummary(iconPackName);
                preferredIconPackPref.setChecked(true);
            }
        }
        preferredIconPackPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                PurchaseManager purchaseManager = PurchaseManager.getInstance(SettingsActivity.this);
                if (!purchaseManager.isPurchased(FullVersionUnlock.class, false)) {
                    ToastUtils2.showToast(SettingsActivity.this, R.string.option_requires_premium_version_message);
                    return false;
                }
                LinkedHashMap<String, String> iconPacks = IconPackUtils.getIconPacks(SettingsActivity.this);
                if (iconPacks.isEmpty()) {
                    ToastUtils2.showToast(SettingsActivity.this, R.string.icon_from_icon_pack_not_installed_message);
                    return false;
                }
                // The two lists are parallel, with index 0 reserved for the none entry (null
                // package), so i counts from 1 to match list positions. For packs {a, b} with b
                // stored, the lists become [null, a, b] and the dialog preselects 2; with nothing
                // stored, 0 stays selected.
                int selectedItem = 0;
                int i = 1;
                final List<String> packageNames = new ArrayList<>();
                List<String> iconPackNames = new ArrayList<>();
                packageNames.add(null);
                iconPackNames.add(SettingsActivity.this.getString(R.string.preferred_icon_pack_none_label));
                for (String packageName : iconPacks.keySet()) {
                    packageNames.add(packageName);
                    iconPackNames.add(iconPacks.get(packageName));
                    if (packageName.equals(preferredIconPackName)) {
                        selectedItem = i;
                    }
                    i++;
                }
                new AlertDialog.Builder(SettingsActivity.this).setTitle(R.string.label_select_icon_pack).setSingleChoiceItems(
                        iconPackNames.toArray(new CharSequence[iconPackNames.size()]), selectedItem, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String packageName = packageNames.get(which);
                                // Index 0 removes the stored key. Any other index stores the
                                // package and also passes it to ApkMetadataReader. Either way the
                                // box and summary are rebuilt from preferences before the dialog
                                // closes.
                                if (which == 0) {
                                    preferences.edit().remove("preferred_icon_pack_package_name").apply();
                                } else {
                                    preferences.edit().putString("preferred_icon_pack_package_name", packageName).apply();
                                    ApkMetadataReader.setPreferredIconPack(SettingsActivity.this, packageName);
                                }
                                updatePreferredIconPackPreference();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                // Returns false because the checked state comes from
                // updatePreferredIconPackPreference, not from the click.
                return false;
            }
        });
    }

    @Override
    public void addActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener) {
        activityResultListeners.add(onActivityResultListener);
    }

    @Override
    public void removeActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener) {
        activityResultListeners.remove(onActivityResultListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the output folder listener passes to FilePicker.pickFolder.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // A result that resolves to a File is stored as a plain path. Otherwise, on API 19 and
            // later, the data is treated as a document tree URI. Both forms go under the same key,
            // and onCreate tells them apart by trying fromTreeUri first.
            File pickedFile = FilePicker.getFileFromIntent(data);
            if (pickedFile != null) {
                String path = pickedFile.getPath();
                preferences.edit().putString("cloned_apps_output_folder_uri", path).apply();
                outputFolderPref.setSummary(pickedFile.getName());
                outputFolderPref.setChecked(true);
            } else if (Build.VERSION.SDK_INT >= 19) {
                try {
                    Uri uri = data.getData();
                    int takeFlags = data.getFlags();
                    // Keeps only the read and write grant bits of the result flags, the only ones
                    // takePersistableUriPermission takes. The persisted grant keeps the folder
                    // accessible after the app or device restarts.
                    takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    preferences.edit().putString("cloned_apps_output_folder_uri", uri.toString()).apply();
                    DocumentFile directory = DocumentFile.fromTreeUri(this, uri);
                    outputFolderPref.setSummary(directory.getName());
                    outputFolderPref.setChecked(true);
                } catch (Exception ex) {
                    // Failures here are only logged, and no toast is shown.
                    Log.w(TAG, ex);
                }
            }
        }
        // After any local handling, each result goes to the registered listeners in turn until one
        // returns true. The remaining listeners are then skipped.
        for (PreferenceManager.OnActivityResultListener listener : activityResultListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetup.init();
        // Must be assigned before the init methods below read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        addPreferencesFromResource(R.xml.settings);
        // The language preference has its own try block, so a failure there is logged and the
        // remaining preferences are still wired.
        try
        {
            ListPreference langPref = (ListPreference) findPreference("language");
            LanguageSetup.setup(this,langPref);
            langPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        // The new language is applied, then MainActivity is restarted with
                        // CLEAR_TOP and NEW_TASK and this screen finishes. Returning true lets the
                        // preference store the new value.
                        LocaleHelper.setLanguage((String) newValue);
                        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SettingsActivity.this.startActivity(intent);
                        SettingsActivity.this.finish();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    return true;
                }
            });
        }
        catch (Exception e)
        {
            Log.w(TAG, e);
        }
        // One try covers the rest of setup: an exception at any step is logged and skips every
        // preference wired after it.
        try {
            masterPasswordPref = (CheckBoxPreference) findPreference("master_password");
            // Checked if either a master password or the fingerprint flag is stored. The dismiss
            // callback below recomputes the same condition.
            masterPasswordPref.setChecked(!TextUtils.isEmpty(preferences.getString("master_password", null))
                    || preferences.getBoolean("unlock_using_fingerprint", false));
            masterPasswordPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Enabling opens the dialog and returns false, leaving the box to the dismiss
                    // callback. Disabling clears both keys and returns true, so the box unchecks
                    // at once.
                    if ((Boolean) newValue) {
                        new EditDialogs(SettingsActivity.this).show().setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                masterPasswordPref.setChecked(!TextUtils.isEmpty(preferences.getString("master_password", null))
                                        || preferences.getBoolean("unlock_using_fingerprint", false));
                            }
                        });
                        return false;
                    } else {
                        preferences.edit().remove("master_password").remove("unlock_using_fingerprint").apply();
                        return true;
                    }
                }
            });
            PreferenceCategory categoryInstalling = (PreferenceCategory) findPreference("category_installing");
            PreferenceCategory categoryNotifications = (PreferenceCategory) findPreference("category_notifications");
            preferredIconPackPref = (CheckBoxPreference) findPreference("preferred_icon_pack");
            updatePreferredIconPackPreference();
            outputFolderPref = (CheckBoxPreference) findPreference("cloned_apps_output_folder");
            // The stored value is either a tree URI string or a plain path, depending on which
            // branch of onActivityResult saved it.
            String outputFolderUri = preferences.getString("cloned_apps_output_folder_uri", null);
            if (!TextUtils.isEmpty(outputFolderUri)) {
                try {
                    DocumentFile outputFolder = DocumentFile.fromTreeUri(this, Uri.parse(outputFolderUri));
                    outputFolderPref.setSummary(outputFolder.getName());
                    outputFolderPref.setChecked(true);
                } catch (Exception ex) {
                    // Not a tree URI: treat the stored value as a plain file path
                    File fileOutputFolder = new File(outputFolderUri);
                    // When the stored path equals the external storage root, a localized label
                    // replaces the folder name.
                    String name = fileOutputFolder.equals(Environment.getExternalStorageDirectory())
                            ? SettingsActivity.this.getString(R.string.label_external_storage)
                            : fileOutputFolder.getName();
                    outputFolderPref.setSummary(name);
                    outputFolderPref.setChecked(true);
                }
            }
            outputFolderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning on needs the premium unlock and opens the folder picker with request
                    // code 1. It returns false because onActivityResult checks the box once a
                    // folder is chosen. Turning off clears the stored folder and summary, and
                    // returns true.
                    if ((Boolean) newValue) {
                        PurchaseManager purchaseManager = PurchaseManager.getInstance(SettingsActivity.this);
                        if (!purchaseManager.isPurchased(FullVersionUnlock.class, false)) {
                            ToastUtils2.showToast(SettingsActivity.this, R.string.option_requires_premium_version_message);
                            return false;
                        }
                        FilePicker.pickFolder(SettingsActivity.this, 1, R.string.cloned_apps_output_folder_title);
                        return false;
                    } else {
                        preferences.edit().remove("cloned_apps_output_folder_uri").apply();
                        outputFolderPref.setSummary(null);
                        return true;
                    }
                }
            });
            // These fields must be assigned before their init methods run, since those methods
            // dereference them without null checks.
            googleMapsApiKeyPref = (CheckBoxPreference) findPreference("google_maps_api_key");
            initGoogleMapsPreference();
            customCertificatePref = (CheckBoxPreference) findPreference("custom_certificate");
            initCustomCertificatePreference();
            initAutoInstallPreference();
            final CheckBoxPreference installUsingRootPref = (CheckBoxPreference) categoryInstalling.findPreference("install_using_root");
            installUsingRootPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Enabling does not check the box directly: a background thread probes root
                    // and checks the box only on success, and the listener returns false.
                    // Disabling is accepted at once.
                    if ((Boolean) newValue) {
                        // Run a trivial root command to check that root is available
                        new Thread() {

                            // Created while the Thread object is constructed, which happens on the
                            // UI thread running this listener. The posted setChecked therefore
                            // runs on the UI thread, not the worker.
                            private Handler handler = new Handler();

                            @Override
                            public void run() {
                                try {
                                    Command command = new Command(0, "echo 1");
                                    RootTools.getShell(true).add(command);
                                    // Whether the command has finished is tested under its own
                                    // lock before waiting, so a command that is already done is
                                    // not waited on. The wait ends on notify or after 60000 ms,
                                    // and the check below decides the outcome either way.
                                    synchronized (command) {
                                        if (!command.isFinished()) {
                                            command.wait(60000);
                                        }
                                    }
                                    // A command still unfinished after the timeout, or a non-zero
                                    // exit code, is treated as root being unavailable.
                                    if (!command.isFinished() || command.getExitCode() != 0) {
                                        throw new Exception("Root command did not complete successfully");
                                    }
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            installUsingRootPref.setChecked(true);
                                        }
                                    });
                                } catch (Exception ex) {
                                    Log.w(TAG, ex);
                                    ToastUtils2.showToast(SettingsActivity.this, R.string.root_not_available_message);
                                }
                            }
                        }.start();
                        return false;
                    }
                    return true;
                }
            });
            findPreference("app_copyright").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        startActivity(new Intent(SettingsActivity.this, OnboardingActivity.class));
                    } catch (Exception ex) {
                        Log.w(TAG, ex);
                    }
                    return false;
                }
            });
            try {
                // app_version is set before the date parse. If the parse fails, the version still
                // shows and only the build date summary is left unset.
                findPreference("app_version").setSummary(PackageUtils.getVersionName(this));
                // The version code encodes the build date as yyMMddHH
                Date buildDate = new SimpleDateFormat("yyMMddHH", Locale.ENGLISH).parse(Integer.toString(PackageUtils.getVersionCode(this)));
                // The parsed time is shown as a localized date with the year; the hour is not
                // displayed.
                findPreference("build_date").setSummary(DateUtils.formatDateTime(this, buildDate.getTime(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            } catch (Exception ex) {
                Log.w(TAG, ex);
            }
            findPreference("terms").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        Uri termsUri = Uri.parse("https://vendor.example/terms/");
                        startActivity(new Intent(Intent.ACTION_VIEW, termsUri));
                    } catch (Exception ex) {
                        Log.w(TAG, ex);
                        ToastUtils2.showToast(SettingsActivity.this, "Failed to open browser.");
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });
            findPreference("privacy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        Uri termsUri = Uri.parse("https://vendor.example/privacy/");
                        startActivity(new Intent(Intent.ACTION_VIEW, termsUri));
                    } catch (Exception ex) {
                        Log.w(TAG, ex);
                        ToastUtils2.showToast(SettingsActivity.this, "Failed to open browser.");
                    }
                    return true;
                }
            });
            // WordUtils.capitalize upper-cases the first letter of each space-separated word and
            // leaves the rest as is. For example, "abc" and "xy-1" become "Abc Xy-1".
            String deviceName = WordUtils.capitalize(Build.MANUFACTURER + " " + Build.MODEL);
            findPreference("device").setSummary(deviceName);
            final Preference deviceIdPref = findPreference("device_id");
            final String deviceId = AmazonStoreDetector.getDeviceId();
            // The summary adds " (D)" when the detector's device check returns true. The click
            // handler copies the bare ID without that suffix.
            deviceIdPref.setSummary(deviceId + (AmazonStoreDetector.isAmazonDevice() ? " (D)" : ""));
            deviceIdPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(deviceId);
                        ToastUtils.showToast(R.string.device_id_copied_message);
                    } catch (Exception ex) {
                        Log.w(TAG, ex);
                    }
                    return false;
                }
            });
            // Appending an empty string turns a null value into the text "null" instead of passing
            // null to setSummary.
            findPreference("android_version").setSummary(Build.VERSION.RELEASE + "");
            findPreference("kernel_version").setSummary(System.getProperty("os.name") + " " + System.getProperty("os.version")
                    + " (" + System.getProperty("os.arch") + ")");
            // Lollipop and later list every supported ABI joined by commas. Older releases expose
            // only the single CPU_ABI field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findPreference("supported_abis").setSummary(TextUtils.join(", ", Build.SUPPORTED_ABIS));
            } else {
                findPreference("supported_abis").setSummary(Build.CPU_ABI + "");
            }
            // On Android O and later the update notification option is removed. A failure during
            // removal is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    categoryNotifications.removePreference(findPreference("update_notifications"));
                } catch (Exception ex) {
                    /* ignore */
                }
            }
            Preference installCreateShortcutPref = findPreference("install_create_shortcut");
            // Special title handling for version 1.5.21
            if ("1.5.21".equals(PackageUtils.getVersionName(this)) && installCreateShortcutPref.getTitleRes() != 0) {
                installCreateShortcutPref.setTitle(ToastUtils2.localizeTitle(this,installCreateShortcutPref.getTitle()));
            }
            installCreateShortcutPref.setSummary(getString(R.string.install_create_shortcuts_summary) + " "
                    + getString(R.string.install_create_shortcuts_summary2));
            // When launched with the google_maps_api_key extra set, the key dialog opens at once.
            // This runs after googleMapsApiKeyPref is assigned, which the dialog's dismiss
            // callback needs.
            if (getIntent().getBooleanExtra("google_maps_api_key", false)) {
                showGoogleMapsApiKeyDialog();
            }
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // actionBar is inherited from the superclass, and its title is set only after
        // super.onPostCreate has run.
        actionBar.setTitle(R.string.label_settings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the install service state each time the screen returns to the foreground.
        initAutoInstallPreference();
    }
}
