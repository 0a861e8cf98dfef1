package id.pelteto.clone.app.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import id.pelteto.clone.app.CloneHelper;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import util.PackageUtils;

/**
 * Exports a clone's private data to a file, or imports it from one. The clone itself reads or
 * writes its data: through its provider's path "appData", opened for reading (export) or writing
 * (import; the clone is then ended, and takes the data in at its next start). A clone whose
 * classes are older than that gets onUpdateRequired instead.
 */
public abstract class AppDataHelper {

    public static final String TAG = AppDataHelper.class.getSimpleName();

    private static final int MIN_CLASSES_VERSION_CODE = 20190306;

    public enum Mode { EXPORT, IMPORT }

    public Mode mMode;

    public final Activity mActivity;

    private final ApplicationInfo mClone;

    public AppDataHelper(MainActivity activity, ApplicationInfo clone) {
        mActivity = activity;
        mClone = clone;
    }

    public abstract void onUpdateRequired();

    /**
     * Asks where to save the data, then onFileResult(int, OutputStream) follows.
     */
    public abstract void onExport(String packageName);

    /**
     * Asks for the file to import, then onFileResult(int, InputStream) follows.
     */
    public abstract void onImport();

    public void startExport() {
        mMode = Mode.EXPORT;
        if (isCloneTooOld()) {
            onUpdateRequired();
        } else {
            onExport(mClone.packageName);
        }
    }

    public void startImport() {
        mMode = Mode.IMPORT;
        if (isCloneTooOld()) {
            onUpdateRequired();
        } else {
            onImport();
        }
    }

    public void onFileResult(int resultCode, OutputStream outputStream) throws IOException {
        if (resultCode != Activity.RESULT_OK) {
            IOUtils.closeQuietly(outputStream);
            return;
        }
        InputStream inputStream;
        try {
            inputStream = mActivity.getContentResolver().openInputStream(getAppDataUri());
        } catch (IOException | RuntimeException e) {
            IOUtils.closeQuietly(outputStream);
            throw e;
        }
        if (inputStream == null) {
            IOUtils.closeQuietly(outputStream);
            throw new FileNotFoundException(getAppDataUri().toString());
        }
        Analytics.logExportAppData(mClone.packageName);
        copy(inputStream, outputStream, R.string.app_data_export_label, R.string.app_data_exported_message, R.string.failed_to_save_file_message);
    }

    public void onFileResult(int resultCode, InputStream inputStream) throws IOException {
        if (resultCode != Activity.RESULT_OK) {
            IOUtils.closeQuietly(inputStream);
            return;
        }
        OutputStream outputStream;
        try {
            outputStream = mActivity.getContentResolver().openOutputStream(getAppDataUri(), "w");
        } catch (IOException | RuntimeException e) {
            IOUtils.closeQuietly(inputStream);
            throw e;
        }
        if (outputStream == null) {
            IOUtils.closeQuietly(inputStream);
            throw new FileNotFoundException(getAppDataUri().toString());
        }
        Analytics.logImportAppData(mClone.packageName);
        copy(inputStream, outputStream, R.string.app_data_import_label, R.string.app_data_imported_message, R.string.failed_to_load_file_message);
    }

    private boolean isCloneTooOld() {
        Bundle metaData = PackageUtils.getMetaData(mActivity, mClone.packageName);
        return metaData == null || metaData.getInt("id.pelteto.clone.app.appClonerClassesVersionCode") < MIN_CLASSES_VERSION_CODE;
    }

    private Uri getAppDataUri() {
        return CloneHelper.getProviderUri(mClone.packageName, "appData");
    }

    /**
     * Copies off the main thread, with a progress message, and tells the outcome.
     */
    private void copy(final InputStream inputStream, final OutputStream outputStream, int titleRes,
                      final int successRes, final int errorRes) {
        ToastUtils2.showProgress(mActivity, titleRes, R.string.label_please_wait, null, true);
        new Thread() {
            @Override
            public void run() {
                try {
                    IOUtils.copy(inputStream, outputStream);
                    outputStream.close();
                    if (mMode == Mode.IMPORT) {
                        // the clone takes the data in at its next start
                        mActivity.sendBroadcast(CloneHelper.createIntent(mClone.packageName, "id.pelteto.clone.app.KILL_PROCESS"));
                    }
                    ToastUtils2.runOnActivity(mActivity, () -> ToastUtils2.showMessage(mActivity, successRes));
                } catch (final IOException e) {
                    Log.w(TAG, e);
                    ToastUtils2.runOnActivity(mActivity, () -> ToastUtils2.showError(mActivity, errorRes, e));
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                }
            }
        }.start();
    }
}
