/*
 * Adds saving and sharing of installed APK files to a master list. onSave removes duplicates,
 * keeps the selection in mSaveApplicationInfoHolders and opens a save picker, suggesting a file
 * name only for a single entry. The picker's result comes back through onActivityResult to save,
 * which copies each publicSourceDir on a worker thread and reports with toasts. onShare sends
 * content URIs under this package's ApkProvider authority through a chooser, for one entry or
 * several.
 */
package id.pelteto.clone.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.Log;

import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.util.FilePicker;
import id.pelteto.clone.app.util.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import util.ToastUtils;

public abstract class SaveShareFragment extends MyMasterFragment {

    private static final String TAG = "a";

    private static final int REQUEST_CODE_SAVE_FILE = 0;

    /**
     * Holds the selection from onSave until the picker returns; save reads it, so onSave must have
     * run first.
     */
    private Collection<AppEntry> mSaveApplicationInfoHolders;

    private int maxAttempts = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded())
            return;

        // Only a successful save-picker result starts saving; every result still reaches the
        // superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SAVE_FILE) {
            save(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onSave(Collection<AppEntry> applicationInfoHolders) {
        if (!isAdded())
            return;

        try {
            removeDuplicates(applicationInfoHolders);
            // The collection itself is stored after removeDuplicates runs on it, not a copy.
            mSaveApplicationInfoHolders = applicationInfoHolders;
            // Zero or several entries open the picker with no name; exactly one entry gets its APK
            // file name and the apk extension.
            if (mSaveApplicationInfoHolders.size() != 1) {
                FilePicker.startSaveFilePicker(this, REQUEST_CODE_SAVE_FILE, R.string.label_save);
                return;
            }

            AppEntry holder = mSaveApplicationInfoHolders.iterator().next();
            FilePicker.startSaveFilePicker(this, REQUEST_CODE_SAVE_FILE, R.string.label_save,
                    holder.getApkFileName(getContext()),
                    "apk", new String[] { "apk" });
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showError(R.string.failed_to_save_file_message, e);
        }
    }

    protected void onShare(Collection<AppEntry> applicationInfoHolders) {
        if (!isAdded())
            return;

        try {
            removeDuplicates(applicationInfoHolders);
            // Any count but one, empty included, goes out as ACTION_SEND_MULTIPLE with one URI per
            // entry.
            if (applicationInfoHolders.size() != 1) {
                ArrayList<Uri> uris = new ArrayList<>();

                for (AppEntry holder : applicationInfoHolders) {
                    final ApplicationInfo applicationInfo = holder.loadApplicationInfo(getContext());
                    uris.add(Uri.parse(
                            "content://" + getActivity().getPackageName()
                                    + ".provider.ApkProvider/" + applicationInfo.publicSourceDir));
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("application/vnd.android.package-archive");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.label_share)));
                return;
            }

            AppEntry holder = applicationInfoHolders.iterator().next();
            final ApplicationInfo applicationInfo = holder.loadApplicationInfo(getContext());

            // The single share also carries ApplicationInfo.name as the subject.
            final String label = applicationInfo.name;
            final Uri uri = Uri.parse("content://" + getActivity().getPackageName()
                    + ".provider.ApkProvider/" + applicationInfo.publicSourceDir);

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/vnd.android.package-archive");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, label);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.label_share)));
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showError(R.string.failed_to_share_file_message, e);
        }
    }

    protected void save(final Intent intent) {
        if (!isAdded())
            return;

        // The progress text uses the singular message only for exactly one entry.
        ToastUtils2.showProgress(getActivity(),
                mSaveApplicationInfoHolders.size() == 1 ? R.string.file_saving_message : R.string.files_saving_message,
                R.string.empty, null, true);
        // File copying is kept off the calling thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Context context = getContext();
                    // For one entry, the picker result names a file, opened as an output stream;
                    // for several, it names a directory.
                    if (mSaveApplicationInfoHolders.size() == 1) {
                        AppEntry holder = mSaveApplicationInfoHolders.iterator().next();
                        final ApplicationInfo applicationInfo = holder.loadApplicationInfo(context);

                        final OutputStream outputStream = FilePicker.openOutputStream(context, intent);
                        try {
                            FileUtils.copyFile(new File(applicationInfo.publicSourceDir), outputStream);
                            ToastUtils2.showMessage(getActivity(), R.string.file_saved_success_message, true);
                        } finally {
                            // The stream is closed even when the copy throws, and the exception
                            // still reaches the outer catch and its failure toast.
                            IOUtils.closeQuietly(outputStream);
                        }

                        return;
                    }

                    File dir = FilePicker.getSelectedDirectory(intent);
                    for (AppEntry holder : mSaveApplicationInfoHolders) {
                        final ApplicationInfo applicationInfo = holder.loadApplicationInfo(context);
                        // Each file is named by getApkFileName; an existing file of that name is
                        // overwritten, since FileOutputStream truncates it.
                        File destFile = new File(dir, holder.getApkFileName(context));

                        final OutputStream outputStream = new FileOutputStream(destFile);
                        try {
                            FileUtils.copyFile(new File(applicationInfo.publicSourceDir), outputStream);
                        } finally {
                            IOUtils.closeQuietly(outputStream);
                        }
                    }

                    // The toast is posted through mHandler so it runs on the handler's thread
                    // rather than on this worker.
                    mHandler.post(new Runnable() {
                        public void run() {
                            try {
                                ToastUtils2.showMessage(getActivity(), R.string.files_saved_success_message, true);
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure stops the loop where it is, and files already written stay in the
                    // directory.
                    Log.w(TAG, e);

                    mHandler.post(new Runnable() {
                        public void run() {
                            try {
                                ToastUtils2.showMessage(getActivity(), R.string.failed_to_save_file_message, true);
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void updateData() {}
}
