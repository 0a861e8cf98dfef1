/*
 * Runs a cloning job as a chain of dialogs plus one worker thread. cloneApp refuses while
 * CloneChecker reports a job in progress; otherwise the warning dialog leads to startCloneTask.
 * The worker calls createClones and hands the files or the error back to the activity, where the
 * progress dialog closes and the checker is cancelled. Each clone is copied entry by entry from
 * the source APK into an unsigned zip in the cache, with the parsed binary manifest rewritten and
 * icon entries replaced. It is then signed into a .tmp file that is renamed over the final APK.
 * onClose ends the refused, failed and finished paths alike.
 */
package id.pelteto.clone.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.apksig.ApkSigner;

import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.asset.ZipAssetStore;
import id.pelteto.clone.app.keystore.KeyStoreHelper;
import id.pelteto.clone.app.keystore.KeyStoreInfo;
import id.pelteto.clone.app.util.ApkInstaller;
import id.pelteto.clone.app.util.CloneChecker;
import id.pelteto.clone.app.util.ToastUtils2;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Clones an app: after the clone warning, builds on a worker thread, from the source app's APK and
 * the clone settings, a new APK in the files folder (and the output folder set in Settings) whose
 * manifest has the new package name, the clone's name, the clone meta-data and the clone-side
 * components; adds the secondary classes as the next dex, stores the settings and assets, changes
 * the launcher icon and signs it. Then it offers to install the clone.
 */
public class AppCloner {
    private static final String TAG = AppCloner.class.getSimpleName();

    /**
     * Sent through LocalBroadcastManager after each successful job, so only receivers in this
     * process see it.
     */
    private static final String ACTION_CLONE_SUCCESS = "id.pelteto.clone.app.ACTION_CLONE_SUCCESS";
    /**
     * Prefix of every meta-data key written into a clone. ApkMetadataReader reads the
     * originalPackageName and versionCode keys back under this same prefix.
     */
    private static final String META_PREFIX = "id.pelteto.clone.app.";

    /** Version of the clone-side classes that the secondary dex holds. */
    private static final int CLASSES_VERSION_CODE = 20190306;

    /**
     * Asset of this app that, when present, becomes the clone's extra dex. Without it, the clone
     * gets none of the added provider, receiver and service.
     */
    private static final String SECONDARY_DEX_ASSET = "secondary.dex";
    /**
     * Package of the clone-side classes in that dex, used to build the provider and receiver class
     * names.
     */
    private static final String SECONDARY_PACKAGE = "id.pelteto.clone.app.classes.secondary.";

    /**
     * Hold the Base64 PKCS#8 private key and the DER certificate that createSigningKey makes on
     * first use.
     */
    private static final String PREF_SIGNING_KEY = "clone_signing_key";
    private static final String PREF_SIGNING_CERTIFICATE = "clone_signing_certificate";

    private final Activity activity;
    private final CloneChecker cloneChecker;
    private final ApplicationInfo applicationInfo;
    private final CloneSettings cloneSettings;
    private final AssetProvider assetProvider;
    /**
     * Display name of the source app, computed once in the constructor and used in every dialog
     * and as the default clone name.
     */
    private final String label;

    public AppCloner(Activity activity, CloneChecker cloneChecker, ApplicationInfo applicationInfo,
                     CloneSettings cloneSettings, AssetProvider assetProvider) {
        this.activity = activity;
        this.cloneChecker = cloneChecker;
        this.applicationInfo = applicationInfo;
        this.cloneSettings = cloneSettings;
        this.assetProvider = assetProvider;
        this.label = getLabel(activity, applicationInfo);
    }

    /**
     * Uses the loaded label unless it is empty or equals the package name. It then falls back to
     * the application class name, then to the package name.
     */
    private static String getLabel(Context context, ApplicationInfo applicationInfo) {
        try {
            CharSequence label = applicationInfo.loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(label) && !label.toString().equals(applicationInfo.packageName)) {
                return label.toString();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return !TextUtils.isEmpty(applicationInfo.name) ? applicationInfo.name : applicationInfo.packageName;
    }

    // banned apps

    /**
     * This app and its own add-ons are not cloned.
     */
    public static boolean isBannedPackage(String packageName) {
        // Matches only the exact package or its dotted subpackages. For example,
        // id.pelteto.clone.application is allowed, because the character after the shared prefix
        // is not a dot. Null is never banned.
        return packageName != null && (packageName.equals("id.pelteto.clone.app")
                || packageName.startsWith("id.pelteto.clone.app."));
    }

    /**
     * False, after a dialog whose dismissal runs onRefused, when the package must not be cloned.
     */
    public static boolean canCloneApp(Activity activity, String packageName, String label, final Runnable onRefused) {
        if (!isBannedPackage(packageName)) {
            return true;
        }
        // The dialog is asynchronous: the caller gets false at once, and onRefused runs later when
        // the dialog goes away by any means.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error_message_clone_app)
                .setMessage(activity.getString(R.string.clone_app_banned_message, label))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (onRefused != null) {
                            onRefused.run();
                        }
                    }
                })
                .show();
        return false;
    }

    public static boolean checkNotBanned(Activity activity, String packageName, String label) {
        return canCloneApp(activity, packageName, label, null);
    }

    // flow

    public void confirmCloneWarning() {
        cloneApp();
    }

    public void cloneApp() {
        // Only one job runs at a time. A refusal still ends with onClose so the caller is
        // released.
        if (CloneChecker.isCloningInProgress()) {
            ToastUtils2.showMessage(activity, R.string.cloning_in_progress_message);
            onClose();
            return;
        }
        showCloneWarningDialog();
    }

    public void showCloneWarningDialog() {
        // A one-element array lets the click listener record that Continue was pressed. The
        // dismiss listener, which runs after the click, then skips onClose, because the job will
        // call it later.
        final boolean[] started = {false};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.clone_warning_title)
                .setMessage(activity.getString(R.string.clone_warning_message, label))
                .setPositiveButton(R.string.label_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        started[0] = true;
                        startCloneTask();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!started[0]) {
                            onClose();
                        }
                    }
                })
                .show();
    }

    public void startCloneTask() {
        // Marks the job as running before the thread starts, so a second cloneApp is refused. It
        // is cancelled again on the UI thread whatever the outcome.
        cloneChecker.start();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.cloning_app_message, label));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                List<File> files = null;
                Exception error = null;
                // Default message for unexpected exceptions. A CloneException supplies its own,
                // more specific message resource instead.
                int messageRes = R.string.error_message_clone_app;
                try {
                    files = createClones();
                } catch (CloneException e) {
                    error = e;
                    messageRes = e.messageRes;
                } catch (Exception e) {
                    error = e;
                }
                if (error != null) {
                    Log.w(TAG, error);
                }
                final List<File> clonedFiles = files;
                final Exception cloneError = error;
                final int cloneMessageRes = messageRes;
                ToastUtils2.runOnActivity(activity, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Wrapped so that a failure to dismiss, for example after the activity
                            // went away, still lets the checker be cancelled and the outcome be
                            // handled.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                        cloneChecker.cancel();
                        if (cloneError != null) {
                            ToastUtils2.showErrorDialog(activity, R.string.error_message_clone_app, cloneMessageRes, cloneError);
                            onClose();
                        } else {
                            // Records the source package as recently cloned before the install
                            // offer appears.
                            onCloneSuccess();
                            onCloneFinished(clonedFiles);
                        }
                    }
                });
            }
        }.start();
    }

    private void onCloneSuccess() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Set<String> packageNames = new HashSet<>(ApkMetadataReader.getRecentlyClonedPackageNames(preferences));
        // Adds the source package, not the clone's, so cloning the same app again leaves the set
        // unchanged.
        packageNames.add(applicationInfo.packageName);
        preferences.edit().putStringSet(ApkMetadataReader.PREF_RECENTLY_CLONED_PACKAGE_NAMES, packageNames).apply();
        // Lets listeners in this process, such as lists of cloned apps, refresh.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ACTION_CLONE_SUCCESS));
    }

    public void onCloneFinished(List<File> files) {
        // The count is the number of files, one per clone number in a batch.
        showClonedDialog(files, files.size());
    }

    /**
     * Offers to install the cloned APKs; count is the number of apps cloned.
     */
    public void showClonedDialog(final List<File> files, int count) {
        // With one clone the message names it, using the custom name or else the source label.
        // With several, only the number is shown.
        String message = count == 1 ? activity.getString(R.string.app_cloned_message, getCloneName(cloneSettings))
                : activity.getString(R.string.apps_cloned_message, count);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_cloned_title)
                .setMessage(message)
                .setPositiveButton(R.string.label_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkInstaller.install(activity, files, true, null);
                    }
                })
                .setNegativeButton(R.string.label_later, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs for Install and Later alike, since either button dismisses the
                        // dialog.
                        onClose();
                    }
                })
                .show();
    }

    /**
     * Removes the backup of an earlier clone APK from the files folder.
     */
    public void deleteBackupFile(String name) {
        // Deleting a file that does not exist does nothing.
        new File(activity.getFilesDir(), name).delete();
    }

    /**
     * Meta-data added to the clone's manifest besides the clone markers; null for none.
     */
    public Map<String, Object> getMetaData() {
        // Entries returned here go into the same ordered map after the standard clone keys, so an
        // equal key replaces a standard value.
        return null;
    }

    /**
     * Runs when the job ends: refused, failed or after the clone dialog.
     */
    public void onClose() {
        // Logs only. A subclass can override it to react when the job ends.
        Log.i(TAG, "onClose; packageName: " + applicationInfo.packageName);
    }

    // building

    private static class CloneException extends Exception {
        /**
         * String resource for the detail line of the error dialog.
         */
        final int messageRes;

        CloneException(int messageRes, Exception cause) {
            // Takes over the cause's message, or none when there is no cause.
            super(cause != null ? cause.getMessage() : null, cause);
            this.messageRes = messageRes;
        }
    }

    private String getCloneName(CloneSettings settings) {
        // A null or empty custom name falls back to the source app's label.
        return TextUtils.isEmpty(settings.name) ? label : settings.name;
    }

    /**
     * One clone, or one per clone number from fromCloneNumber with batch cloning.
     */
    private List<File> createClones() throws Exception {
        // Prefers the public copy of the APK. Fails when neither path names an existing file.
        String sourcePath = applicationInfo.publicSourceDir != null ? applicationInfo.publicSourceDir : applicationInfo.sourceDir;
        if (sourcePath == null || !new File(sourcePath).isFile()) {
            throw new CloneException(R.string.error_message_path_not_found, null);
        }
        // Apps installed as split APKs are refused, since only the single base file would be
        // copied.
        if (applicationInfo.splitSourceDirs != null && applicationInfo.splitSourceDirs.length > 0) {
            throw new CloneException(R.string.error_message_split_apks, null);
        }
        // Read once and shared by every clone of a batch. It is null when the asset is missing.
        byte[] secondaryDex = readSecondaryDex();
        List<File> files = new ArrayList<>();
        // With batch cloning, fromCloneNumber 3 and cloneNumber 5 give clones 3, 4 and 5.
        // fromCloneNumber 7 with cloneNumber 5 is clamped by min to 5, giving only clone 5.
        int first = cloneSettings.enableBatchCloning ? Math.min(cloneSettings.fromCloneNumber, cloneSettings.cloneNumber) : cloneSettings.cloneNumber;
        for (int cloneNumber = first; cloneNumber <= cloneSettings.cloneNumber; cloneNumber++) {
            // Each clone gets its own copy, so setting its number leaves the shared settings
            // untouched.
            CloneSettings settings = CloneSettings.copy(cloneSettings);
            settings.cloneNumber = cloneNumber;
            // A failure in any clone aborts the batch. APKs built before it stay in the files
            // folder.
            files.add(createClone(new File(sourcePath), settings, secondaryDex));
        }
        return files;
    }

    private File createClone(File sourceApk, CloneSettings settings, byte[] secondaryDex) throws Exception {
        String originalPackageName = applicationInfo.packageName;
        // The file is named after the new package, so each clone number gets its own APK. For
        // example, clone 12 of com.example.app becomes com.example.a12.apk.
        String newPackageName = ApkMetadataReader.getNewPackageName(activity, originalPackageName, settings);
        String apkName = newPackageName + ".apk";
        // The unsigned zip goes to the cache. The signed one is written first to a .tmp beside the
        // final file, so the final rename stays within one folder.
        File unsignedApk = new File(activity.getCacheDir(), apkName + ".unsigned");
        File apkFile = new File(activity.getFilesDir(), apkName);
        File tempApk = new File(activity.getFilesDir(), apkName + ".tmp");
        try {
            writeUnsignedApk(sourceApk, unsignedApk, settings, originalPackageName, newPackageName, secondaryDex);
            try {
                sign(unsignedApk, tempApk, settings);
            } catch (Exception e) {
                // Signing errors get their own message. Errors while writing keep the messages
                // they were thrown with.
                throw new CloneException(R.string.error_message_sign_apk, e);
            }
            // Removes any .bak of this APK name before the old APK is replaced.
            deleteBackupFile(apkName + ".bak");
            if (apkFile.exists() && !apkFile.delete()) {
                throw new IOException("Cannot replace " + apkFile);
            }
            // The final name only ever holds a complete signed APK: either the old file is deleted
            // and the .tmp renamed into place, or the job fails.
            if (!tempApk.renameTo(apkFile)) {
                throw new IOException("Cannot write " + apkFile);
            }
        } finally {
            // Both temporary files are removed in every case. After a successful rename the .tmp
            // no longer exists, so deleting it does nothing.
            unsignedApk.delete();
            tempApk.delete();
        }
        // Copy errors are only logged, so the clone still counts as done.
        copyToOutputFolder(apkFile);
        return apkFile;
    }

    private byte[] readSecondaryDex() {
        InputStream inputStream = null;
        try {
            inputStream = activity.getAssets().open(SECONDARY_DEX_ASSET);
            return IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            // A missing asset is not an error. The clone is then built without the clone-side
            // classes and components.
            Log.i(TAG, "readSecondaryDex; no secondary dex: " + e);
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    private void writeUnsignedApk(File sourceApk, File unsignedApk, CloneSettings settings, String originalPackageName,
                                  String newPackageName, byte[] secondaryDex) throws Exception {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(sourceApk);
        } catch (IOException e) {
            throw new CloneException(R.string.error_message_cannot_read_apk, e);
        }
        ZipOutputStream out;
        try {
            out = new ZipOutputStream(new FileOutputStream(unsignedApk));
        } catch (IOException e) {
            // The finally below is not reached yet, so the source zip is closed here before the
            // error is rethrown.
            IOUtils.closeQuietly(zipFile);
            throw e;
        }
        try {
            ZipEntry manifestEntry = zipFile.getEntry("AndroidManifest.xml");
            if (manifestEntry == null) {
                throw new CloneException(R.string.error_message_no_manifest, null);
            }
            BinaryXml manifest;
            try {
                manifest = BinaryXml.read(readEntry(zipFile, manifestEntry));
            } catch (RuntimeException e) {
                // Parse errors in the binary manifest are reported as an incompatible APK.
                throw new CloneException(R.string.error_message_incompatible_apk, e);
            }
            Set<String> iconPaths = new HashSet<>();
            // Icon files are looked up in resources.arsc only when some icon setting is off its
            // neutral value. Otherwise no entry is re-encoded.
            if (hasIconChanges(settings)) {
                ZipEntry arscEntry = zipFile.getEntry("resources.arsc");
                BinaryXml.Element application = getApplication(manifest);
                if (arscEntry != null && application != null) {
                    byte[] arsc = readEntry(zipFile, arscEntry);
                    for (String iconAttr : new String[]{"icon", "roundIcon"}) {
                        BinaryXml.Attr attr = application.getAttr(iconAttr);
                        // Only resource references are resolved. An icon given as a literal value
                        // is left alone.
                        if (attr != null && attr.type == BinaryXml.TYPE_REFERENCE) {
                            iconPaths.addAll(BinaryXml.findResourcePaths(arsc, attr.data));
                        }
                    }
                }
            }
            // Rewritten before the copy loop, which skips the original manifest, and written after
            // it.
            rewriteManifest(manifest, settings, originalPackageName, newPackageName, secondaryDex != null);

            // Counts classes.dex and classesN.dex while copying, so the extra dex gets the next
            // free name.
            int dexCount = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.matches("classes\\d*\\.dex")) {
                    dexCount++;
                }
                // Skipped here and written fresh below: the manifest, the old signature files, and
                // the settings and assets a source that is itself a clone would carry. The signer
                // adds new signature files.
                if (name.equals("AndroidManifest.xml") || name.startsWith("META-INF/")
                        || name.equals(ApkMetadataReader.CLONE_SETTINGS_ENTRY)
                        || name.startsWith(ZipAssetStore.ASSET_ENTRY_PREFIX)) {
                    continue;
                }
                // Only raster icon files are re-encoded. XML drawables such as adaptive icons are
                // copied as they are.
                if (iconPaths.contains(name) && !name.endsWith(".xml")) {
                    putEntry(out, name, changeIcon(readEntry(zipFile, entry), settings));
                } else {
                    copyEntry(zipFile, entry, out);
                }
            }
            putEntry(out, "AndroidManifest.xml", manifest.write());
            if (secondaryDex != null) {
                // With classes.dex and classes2.dex in the source, dexCount is 2 and the extra dex
                // becomes classes3.dex. With no dex at all, it becomes classes.dex.
                putEntry(out, dexCount == 0 ? "classes.dex" : "classes" + (dexCount + 1) + ".dex", secondaryDex);
            }
            ByteArrayOutputStream settingsBytes = new ByteArrayOutputStream();
            // The settings of this clone number go into the APK under the entry name that
            // ApkMetadataReader reads back.
            ApkMetadataReader.writeCloneSettings(settings, settingsBytes);
            putEntry(out, ApkMetadataReader.CLONE_SETTINGS_ENTRY, settingsBytes.toByteArray());
            for (AssetProvider.AssetKey assetKey : AssetProvider.AssetKey.values()) {
                // Each asset the provider has is stored under the asset prefix plus the key's enum
                // name. Keys without a stream, or a missing provider, add nothing.
                InputStream inputStream = assetProvider != null ? assetProvider.getInputStream(assetKey) : null;
                if (inputStream != null) {
                    try {
                        putEntry(out, ZipAssetStore.ASSET_ENTRY_PREFIX + assetKey.name(),
                                IOUtils.toByteArray(inputStream));
                    } finally {
                        IOUtils.closeQuietly(inputStream);
                    }
                }
            }
        } finally {
            // Closing the output writes the zip's central directory. The source is closed even
            // after an error.
            IOUtils.closeQuietly(out);
            zipFile.close();
        }
    }

    /**
     * Reads the whole entry into memory, then closes its stream.
     */
    private static byte[] readEntry(ZipFile zipFile, ZipEntry entry) throws IOException {
        InputStream inputStream = zipFile.getInputStream(entry);
        try {
            return IOUtils.toByteArray(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Stored entries stay stored (resources.arsc, native libraries), with their size and CRC.
     */
    private static void copyEntry(ZipFile zipFile, ZipEntry entry, ZipOutputStream out) throws IOException {
        ZipEntry copy = new ZipEntry(entry.getName());
        // ZipOutputStream accepts a stored entry only with its size, compressed size and CRC set
        // before putNextEntry. Deflated entries are recompressed and need none of these.
        if (entry.getMethod() == ZipEntry.STORED) {
            copy.setMethod(ZipEntry.STORED);
            copy.setSize(entry.getSize());
            copy.setCompressedSize(entry.getSize());
            copy.setCrc(entry.getCrc());
        }
        out.putNextEntry(copy);
        InputStream inputStream = zipFile.getInputStream(entry);
        try {
            IOUtils.copy(inputStream, out);
        } finally {
            inputStream.close();
        }
        out.closeEntry();
    }

    private static void putEntry(ZipOutputStream out, String name, byte[] data) throws IOException {
        // New entries use the stream's default method, deflate.
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    // manifest

    private static BinaryXml.Element getApplication(BinaryXml manifest) {
        // Only the first application element is used; null when there is none.
        List<BinaryXml.Element> applications = manifest.root.getChildren("application");
        return applications.isEmpty() ? null : applications.get(0);
    }

    private void rewriteManifest(BinaryXml manifest, CloneSettings settings, String originalPackageName,
                                 String newPackageName, boolean withSecondaryClasses) throws CloneException {
        BinaryXml.Element root = manifest.root;
        // The root must be a manifest element with a package attribute, or the APK counts as
        // incompatible.
        if (root == null || !"manifest".equals(root.name)) {
            throw new CloneException(R.string.error_message_incompatible_apk, null);
        }
        String oldPackageName = root.getString("package");
        if (oldPackageName == null) {
            throw new CloneException(R.string.error_message_incompatible_apk, null);
        }
        BinaryXml.Attr versionCodeAttr = root.getAttr("versionCode");
        // The source's version code, kept for the clone's meta-data before it may be replaced
        // below. It is 0 when absent.
        int originalVersionCode = versionCodeAttr != null ? versionCodeAttr.data : 0;

        // Names are made absolute against the old package before the package changes. Relative
        // class names such as .MainActivity therefore still point at the original classes.
        rewriteNames(root, oldPackageName, newPackageName);
        root.getAttr("package").raw = newPackageName;
        // A version code of 0 keeps the source's code, and a null version name keeps its name.
        if (settings.versionCode != 0) {
            root.set("versionCode", android.R.attr.versionCode, null, BinaryXml.TYPE_INT_DEC, settings.versionCode);
        }
        if (settings.versionName != null) {
            root.setString("versionName", android.R.attr.versionName, settings.versionName);
        }
        // Each added permission goes to the front of the manifest unless a uses-permission with
        // that exact name already exists.
        for (String permission : settings.addPermissions) {
            boolean declared = false;
            for (BinaryXml.Element usesPermission : root.getChildren("uses-permission")) {
                declared |= permission.equals(usesPermission.getString("name"));
            }
            if (!declared) {
                BinaryXml.Element element = new BinaryXml.Element("uses-permission");
                element.setString("name", android.R.attr.name, permission);
                root.children.add(0, element);
            }
        }

        BinaryXml.Element application = getApplication(manifest);
        if (application == null) {
            // A manifest without an application element gets an empty one, so the label,
            // components and meta-data have a place.
            application = root.add("application");
        }
        String cloneName = getCloneName(settings);
        // The clone name goes on the application and on every launcher activity or alias, since
        // their own labels would otherwise show in the launcher.
        application.setString("label", android.R.attr.label, cloneName);
        for (BinaryXml.Element activityElement : application.children) {
            if ((activityElement.name.equals("activity") || activityElement.name.equals("activity-alias"))
                    && isLauncherActivity(activityElement)) {
                activityElement.setString("label", android.R.attr.label, cloneName);
            }
        }
        // Added receivers and activities are used by name as they stand and are not resolved
        // against any package.
        for (String receiver : settings.addReceivers) {
            application.add("receiver").setString("name", android.R.attr.name, receiver);
        }
        for (String activityName : settings.addActivities) {
            application.add("activity").setString("name", android.R.attr.name, activityName);
        }

        // Ordered, so the meta-data elements are added in this order. A later put of the same key
        // replaces the earlier value.
        Map<String, Object> metaData = new LinkedHashMap<>();
        metaData.put(META_PREFIX + "originalPackageName", originalPackageName);
        metaData.put(META_PREFIX + "name", cloneName);
        metaData.put(META_PREFIX + "originalName", label);
        // The source's version code, which ApkMetadataReader.getVersionCode reports for the clone.
        metaData.put(META_PREFIX + "versionCode", originalVersionCode);
        metaData.put(META_PREFIX + "cloneNumber", settings.cloneNumber);
        metaData.put(META_PREFIX + "hideFromClonedApps", settings.hideFromClonedApps);
        metaData.put(META_PREFIX + "ignoreUpdates", settings.ignoreUpdates);
        if (withSecondaryClasses) {
            // Records which version of the clone-side classes this clone carries.
            metaData.put(META_PREFIX + "appClonerClassesVersionCode", CLASSES_VERSION_CODE);
        }
        Map<String, Object> extraMetaData = getMetaData();
        if (extraMetaData != null) {
            metaData.putAll(extraMetaData);
        }
        for (Map.Entry<String, Object> entry : metaData.entrySet()) {
            putMetaData(application, entry.getKey(), entry.getValue());
        }

        // The clone-side components are declared only when their dex was added, so the manifest
        // names them only if the APK holds their classes.
        if (withSecondaryClasses) {
            BinaryXml.Element provider = application.add("provider");
            provider.setString("name", android.R.attr.name, SECONDARY_PACKAGE + "start.CloneSettingsProvider");
            // The authority includes the new package name, so every clone has a distinct one and
            // several clones can be installed side by side.
            provider.setString("authorities", android.R.attr.authorities, newPackageName + ".provider.CloneSettingsProvider");
            // -1 is the boolean true here, as in putMetaData. An initOrder of 1000 puts this
            // provider ahead of the app's own providers that have a lower order.
            provider.set("exported", android.R.attr.exported, null, BinaryXml.TYPE_INT_BOOLEAN, -1);
            provider.set("initOrder", android.R.attr.initOrder, null, BinaryXml.TYPE_INT_DEC, 1000);
            BinaryXml.Element receiver = application.add("receiver");
            receiver.setString("name", android.R.attr.name, SECONDARY_PACKAGE + "start.KillProcessReceiver");
            receiver.set("exported", android.R.attr.exported, null, BinaryXml.TYPE_INT_BOOLEAN, -1);
            receiver.add("intent-filter").add("action").setString("name", android.R.attr.name, "id.pelteto.clone.app.KILL_PROCESS");
            BinaryXml.Element service = application.add("service");
            service.setString("name", android.R.attr.name, "id.pelteto.clone.app.service.RemoteService");
            service.set("exported", android.R.attr.exported, null, BinaryXml.TYPE_INT_BOOLEAN, -1);
        }
    }

    /**
     * Makes class names absolute against the old package, and renames authorities and
     * permissions that start with it.
     */
    private static void rewriteNames(BinaryXml.Element element, String oldPackageName, String newPackageName) {
        // Only string attributes with a value are touched. Resource references and other types
        // keep their values.
        for (BinaryXml.Attr attr : element.attrs) {
            if (attr.type != BinaryXml.TYPE_STRING || attr.raw == null) {
                continue;
            }
            int resId = attr.resId;
            if (resId == android.R.attr.name) {
                // For permission elements the name itself moves to the new package if it lies in
                // the old one. startsWith also covers permission-group, permission-tree and
                // uses-permission-sdk-23.
                if (element.name.startsWith("permission") || element.name.startsWith("uses-permission")) {
                    attr.raw = renamePackage(attr.raw, oldPackageName, newPackageName);
                } else if (element.name.equals("application") || element.name.equals("activity")
                        || element.name.equals("activity-alias") || element.name.equals("service")
                        || element.name.equals("receiver") || element.name.equals("provider")) {
                    // Component class names stay in the original package. Only their relative form
                    // is expanded.
                    attr.raw = toClassName(attr.raw, oldPackageName);
                }
            } else if (resId == android.R.attr.backupAgent || resId == android.R.attr.manageSpaceActivity
                    || resId == android.R.attr.targetActivity || resId == android.R.attr.parentActivityName) {
                attr.raw = toClassName(attr.raw, oldPackageName);
            } else if (resId == android.R.attr.permission || resId == android.R.attr.readPermission
                    || resId == android.R.attr.writePermission) {
                attr.raw = renamePackage(attr.raw, oldPackageName, newPackageName);
            } else if (resId == android.R.attr.authorities) {
                // authorities may list several names separated by ';', each renamed on its own.
                // With old package com.example and new package com.examp12,
                // com.example.files;other becomes com.examp12.files;other.
                String[] authorities = attr.raw.split(";");
                for (int i = 0; i < authorities.length; i++) {
                    authorities[i] = renamePackage(authorities[i], oldPackageName, newPackageName);
                }
                attr.raw = TextUtils.join(";", authorities);
            }
        }
        for (BinaryXml.Element child : element.children) {
            rewriteNames(child, oldPackageName, newPackageName);
        }
    }

    /**
     * A leading dot or a name without any dot counts as relative. With package com.example, both
     * .Main and Main become com.example.Main; a name with a dot elsewhere is kept.
     */
    private static String toClassName(String name, String packageName) {
        if (name.startsWith(".")) {
            return packageName + name;
        }
        return name.indexOf('.') == -1 ? packageName + "." + name : name;
    }

    private static String renamePackage(String name, String oldPackageName, String newPackageName) {
        // Matches the whole name or a dotted prefix only. For com.example, com.example.X is
        // renamed but com.example2.X is not.
        if (name.equals(oldPackageName) || name.startsWith(oldPackageName + ".")) {
            return newPackageName + name.substring(oldPackageName.length());
        }
        return name;
    }

    /**
     * True if any intent filter of the element carries the LAUNCHER category.
     */
    private static boolean isLauncherActivity(BinaryXml.Element activityElement) {
        for (BinaryXml.Element intentFilter : activityElement.getChildren("intent-filter")) {
            for (BinaryXml.Element category : intentFilter.getChildren("category")) {
                if ("android.intent.category.LAUNCHER".equals(category.getString("name"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void putMetaData(BinaryXml.Element application, String name, Object value) {
        BinaryXml.Element metaData = null;
        // Reuses an existing meta-data element with this name, the last one if there are several,
        // so the source's value is overwritten rather than duplicated.
        for (BinaryXml.Element element : application.getChildren("meta-data")) {
            if (name.equals(element.getString("name"))) {
                metaData = element;
            }
        }
        if (metaData == null) {
            metaData = application.add("meta-data");
            metaData.setString("name", android.R.attr.name, name);
        }
        // Booleans become -1 or 0 and integers decimal ints, so Bundle.getBoolean and getInt read
        // them back. Any other value, null included, is written as its string.
        if (value instanceof Boolean) {
            metaData.set("value", android.R.attr.value, null, BinaryXml.TYPE_INT_BOOLEAN, (Boolean) value ? -1 : 0);
        } else if (value instanceof Integer) {
            metaData.set("value", android.R.attr.value, null, BinaryXml.TYPE_INT_DEC, (Integer) value);
        } else {
            metaData.setString("value", android.R.attr.value, String.valueOf(value));
        }
    }

    // launcher icon

    private static boolean hasIconChanges(CloneSettings settings) {
        // True when any icon setting is off its neutral value: 180 for hue and rotation, and 0,
        // false, NONE or empty for the rest.
        return settings.replaceLauncherIcon || settings.flipIcon || settings.flipIconVertically
                || settings.iconHue != 180 || settings.iconSaturation != 0 || settings.iconLightness != 0
                || settings.iconEffect != CloneSettings.IconEffect.NONE || settings.iconRotation != 180
                || !TextUtils.isEmpty(settings.badge);
    }

    /**
     * The icon replaced by the LAUNCHER_ICON asset if set, flipped, coloured, rotated and badged,
     * as PNG in the size of the original.
     */
    private byte[] changeIcon(byte[] iconBytes, CloneSettings settings) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        // Data that does not decode as a bitmap is kept unchanged.
        if (bitmap == null) {
            return iconBytes;
        }
        if (settings.replaceLauncherIcon && assetProvider != null) {
            InputStream inputStream = assetProvider.getInputStream(AssetProvider.AssetKey.LAUNCHER_ICON);
            if (inputStream != null) {
                try {
                    Bitmap replacement = BitmapFactory.decodeStream(inputStream);
                    if (replacement != null) {
                        // The replacement is scaled to the original's pixel size, so the entry
                        // keeps its dimensions for its density folder.
                        bitmap = Bitmap.createScaledBitmap(replacement, bitmap.getWidth(), bitmap.getHeight(), true);
                    }
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            }
        }
        if (settings.flipIcon || settings.flipIconVertically) {
            Matrix matrix = new Matrix();
            // Scale -1 on x mirrors left to right and -1 on y mirrors top to bottom. Both together
            // equal a half turn.
            matrix.setScale(settings.flipIcon ? -1 : 1, settings.flipIconVertically ? -1 : 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Colour, adjustment and badge steps run in this order, each taking the bitmap the
        // previous one returned.
        bitmap = PackageNameReplacer.processIcon(settings, bitmap);
        bitmap = PackageNameReplacer.adjustIcon(settings, bitmap);
        bitmap = PackageNameReplacer.decorateIcon(settings, bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality value does not matter for PNG. The entry keeps its name even if it held
        // another image format before.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // output folder

    /**
     * Copies the clone into the output folder set in Settings (a path or a tree URI), if any.
     */
    private void copyToOutputFolder(File apkFile) {
        // A missing or empty value means no copy is made.
        String folder = PreferenceManager.getDefaultSharedPreferences(activity).getString("cloned_apps_output_folder_uri", null);
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // A content: value is a document tree URI. An existing file with the same name is
            // deleted first so that the new copy can take the APK's name.
            if (folder.startsWith("content:")) {
                DocumentFile directory = DocumentFile.fromTreeUri(activity, Uri.parse(folder));
                DocumentFile existing = directory.findFile(apkFile.getName());
                if (existing != null) {
                    existing.delete();
                }
                DocumentFile file = directory.createFile("application/vnd.android.package-archive", apkFile.getName());
                out = activity.getContentResolver().openOutputStream(file.getUri());
            } else {
                // Any other value is a plain folder path, and a file of the same name there is
                // overwritten.
                out = new FileOutputStream(new File(folder, apkFile.getName()));
            }
            in = new FileInputStream(apkFile);
            IOUtils.copy(in, out);
        } catch (Exception e) {
            // Failures are only logged, and the clone in the files folder stays.
            Log.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    // signing

    /**
     * v1 and v2 signatures, with the clone's custom certificate, else the custom keystore of
     * Settings, else the key this app made for its clones.
     */
    private void sign(File unsignedApk, File signedApk, CloneSettings settings) throws Exception {
        KeyStoreInfo keyStoreInfo = KeyStoreHelper.loadFromSettings(activity, settings);
        // If the clone's settings give nothing usable, the keystore from Settings is tried. Its
        // result is used directly below, so it must not be null.
        if (keyStoreInfo == null || keyStoreInfo.isEmpty()) {
            keyStoreInfo = KeyStoreHelper.loadKeyStore(activity);
        }
        PrivateKey privateKey;
        List<X509Certificate> certificates = new ArrayList<>();
        if (!keyStoreInfo.isEmpty()) {
            KeyStore keyStore = KeyStore.getInstance(keyStoreInfo.getStoreType().name());
            // A missing store password is passed as an empty one.
            char[] storePassword = keyStoreInfo.getStorePassword() != null ? keyStoreInfo.getStorePassword().toCharArray() : new char[0];
            keyStore.load(new ByteArrayInputStream(keyStoreInfo.getData()), storePassword);
            // Without an alias, the store's first alias is used. Without a key password, the store
            // password is used.
            String alias = !TextUtils.isEmpty(keyStoreInfo.getAlias()) ? keyStoreInfo.getAlias() : keyStore.aliases().nextElement();
            char[] keyPassword = !TextUtils.isEmpty(keyStoreInfo.getKeyPassword()) ? keyStoreInfo.getKeyPassword().toCharArray() : storePassword;
            privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword);
            for (Certificate certificate : keyStore.getCertificateChain(alias)) {
                certificates.add((X509Certificate) certificate);
            }
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // Locked on the class so that two jobs cannot both create and save a key. Every clone
            // signed this way then shares the one key.
            synchronized (AppCloner.class) {
                if (!preferences.contains(PREF_SIGNING_KEY)) {
                    createSigningKey(preferences);
                }
            }
            // Both values were stored as Base64 without line breaks and are decoded the same way.
            byte[] key = Base64.decode(preferences.getString(PREF_SIGNING_KEY, null), Base64.NO_WRAP);
            byte[] certificate = Base64.decode(preferences.getString(PREF_SIGNING_CERTIFICATE, null), Base64.NO_WRAP);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
            certificates.add((X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate)));
        }
        // CERT names the v1 signature files in META-INF.
        ApkSigner.SignerConfig signerConfig = new ApkSigner.SignerConfig.Builder("CERT", privateKey, certificates).build();
        // Writes the signed copy to signedApk. The unsigned input stays for createClone to delete.
        new ApkSigner.Builder(Collections.singletonList(signerConfig))
                .setInputApk(unsignedApk)
                .setOutputApk(signedApk)
                .setV1SigningEnabled(true)
                .setV2SigningEnabled(true)
                .setV3SigningEnabled(false)
                .build()
                .sign();
    }

    /**
     * An RSA key with a self-signed certificate valid for 30 years, kept in the preferences.
     */
    private static void createSigningKey(SharedPreferences preferences) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A 2048-bit RSA pair. The certificate below is put together by hand from DER pieces built
        // by der.
        KeyPair keyPair = generator.generateKeyPair();
        // sha256WithRSAEncryption, NULL parameters
        byte[] algorithm = der(0x30, der(0x06, new byte[]{0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b}), der(0x05));
        // CN=Clone
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[]{0x55, 0x04, 0x03}), der(0x0c, "Clone".getBytes("UTF-8")))));
        // The current time in milliseconds is also used as the certificate's serial number.
        long now = System.currentTimeMillis();
        // The start is formatted with a two-digit year and the end with a four-digit year, both in
        // UTC.
        SimpleDateFormat utcTime = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        SimpleDateFormat generalizedTime = new SimpleDateFormat("yyyyMMddHHmmss'Z'", Locale.US);
        utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        generalizedTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        byte[] validity = der(0x30, der(0x17, utcTime.format(new Date(now)).getBytes("US-ASCII")),
                der(0x18, generalizedTime.format(new Date(now + 30L * 365 * 24 * 3600 * 1000)).getBytes("US-ASCII")));
        // Issuer and subject are the same name, which makes the certificate self-signed. The
        // public key goes in as its encoded form.
        byte[] tbsCertificate = der(0x30, der(0xa0, der(0x02, new byte[]{2})), der(0x02, BigInteger.valueOf(now).toByteArray()),
                algorithm, name, validity, name, keyPair.getPublic().getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(tbsCertificate);
        byte[] signatureBytes = signature.sign();
        // A bit string starts with a count of unused bits, so a 0 byte is placed before the
        // signature.
        byte[] bitString = new byte[signatureBytes.length + 1];
        System.arraycopy(signatureBytes, 0, bitString, 1, signatureBytes.length);
        byte[] certificate = der(0x30, tbsCertificate, algorithm, der(0x03, bitString));
        // commit writes synchronously, so the key is stored before sign reads it back.
        preferences.edit()
                .putString(PREF_SIGNING_KEY, Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
                .putString(PREF_SIGNING_CERTIFICATE, Base64.encodeToString(certificate, Base64.NO_WRAP))
                .commit();
    }

    /**
     * Builds one DER element: the tag byte, the length, then all contents concatenated. A length
     * under 128 takes one byte. A longer one takes 0x80 plus the number of length bytes, then
     * those bytes big-endian: 300 gives 82 01 2C.
     */
    private static byte[] der(int tag, byte[]... contents) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : contents) {
            content.write(part, 0, part.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.size();
        if (length < 0x80) {
            out.write(length);
        } else {
            byte[] lengthBytes = BigInteger.valueOf(length).toByteArray();
            // BigInteger adds a leading zero byte when the top bit is set, so 200 gives 00 C8.
            // That byte is skipped, and 200 is written as 81 C8.
            int start = lengthBytes[0] == 0 ? 1 : 0;
            out.write(0x80 | (lengthBytes.length - start));
            out.write(lengthBytes, start, lengthBytes.length - start);
        }
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
