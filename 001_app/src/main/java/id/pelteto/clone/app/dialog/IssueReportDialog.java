/*
 * Builds a dialog for reporting a problem with an installed app. It gathers the app's label,
 * package name and version, preferring names stored in the APK's metadata, and binds them
 * alongside an issue picker and a description field. show() replaces the OK handler so the dialog
 * stays open while onReportIssue runs on a new thread; the subclass does the actual sending. OK
 * stays disabled until a property change leaves an issue index above zero, and after each attempt
 * it is re-enabled with its text restored.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.AppIssues;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.SpinnerEditDialogBindingBase;

import util.PackageUtils;
import util.ToastUtils;

public abstract class IssueReportDialog extends AlertDialog.Builder {
    private static final String TAG = "ba";
    /**
     * Shared by the UI bindings, the enable callback and the worker thread, which reads issueIndex
     * and description from it.
     */
    private IssueReportData mData = new IssueReportData();
    private AlertDialog mDialog;

    @WorkerThread
    protected abstract void onReportIssue(AppIssues.Issue issue, String description);

    public static final class IssueReportData extends android.databinding.BaseObservable {
        public String description;
        public String label;
        public String packageName;
        public int issueIndex;
        public String versionCode;
        public String versionName;
    }

    public IssueReportDialog(Context context, ApplicationInfo appInfo) {
        super(context);
        this.mData.label = PackageUtils.getAppLabel(context, appInfo.packageName);
        this.mData.packageName = appInfo.packageName;
        try {
            // Reads the APK file at publicSourceDir for version and metadata. Any failure,
            // including a null result, is logged and leaves the label and package taken from
            // appInfo, with the version fields null.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(appInfo.publicSourceDir, PackageManager.GET_META_DATA);
            this.mData.versionName = packageInfo.versionName;
            this.mData.versionCode = Integer.toString(packageInfo.versionCode);
            Bundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                // A metadata entry for the original package name or label overrides the value
                // taken from appInfo, so the report names the original app.
                if (metaData.containsKey("id.pelteto.clone.app.originalPackageName")) {
                    this.mData.packageName = ApkMetadataReader.getOriginalPackageName(metaData, this.mData.packageName);
                }
                if (metaData.containsKey("id.pelteto.clone.app.originalName")) {
                    this.mData.label = metaData.getString("id.pelteto.clone.app.originalName");
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        SpinnerEditDialogBindingBase inflate = android.databinding.DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.report_issue_dialog, null, false);
        inflate.setSettings(this.mData);
        setTitle(R.string.issue_report_label);
        setView(inflate.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        // A null listener here only creates the button; show() attaches the real handler.
        setPositiveButton(android.R.string.ok, null);
    }

    @Override
    public AlertDialog show() {
        final AlertDialog dialog = super.show();
        this.mDialog = dialog;
        final Button button = this.mDialog.getButton(-1);
        button.setEnabled(false);
        // Setting a listener on the button after show() replaces AlertDialog's auto-dismiss, so
        // the dialog closes only after a successful report.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final Button button = IssueReportDialog.this.mDialog.getButton(-1);
                button.setText(R.string.label_please_wait);
                button.setEnabled(false);
                // Created on the clicking thread, so the finally block restores the button on that
                // thread.
                final Handler handler = new Handler();
                new Thread() {
                    @Override
                    public final void run() {
                        try {
                            // issueIndex selects an entry of the issueValues string array, and
                            // that text must match an AppIssues.Issue constant name. A bad index
                            // or name throws and ends in the error toast.
                            onReportIssue(AppIssues.Issue.valueOf(IssueReportDialog.this.mDialog.getContext().getResources().getStringArray(R.array.issueValues)[IssueReportDialog.this.mData.issueIndex]), IssueReportDialog.this.mData.description);
                            IssueReportDialog.this.mDialog.dismiss();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            ToastUtils.showToast(R.string.issue_report_error_message);
                        } finally {
                            // Runs after both success and failure, resetting the button text to OK
                            // and enabling it.
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    button.setText(android.R.string.ok);
                                    button.setEnabled(true);
                                }
                            });
                        }
                    }
                }.start();
            }
        });
        this.mData.addOnPropertyChangedCallback(new android.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(android.databinding.Observable sender, int propertyId) {
                // Any property change re-checks the choice; index 0 keeps OK disabled, while for
                // example 2 enables it.
                button.setEnabled(IssueReportDialog.this.mData.issueIndex > 0);
            }
        });
        return dialog;
    }
}
