/*
 * Shows install progress for an InstallTask whose callbacks arrive from a background thread. UI
 * work is posted through a Handler bound to the Looper of the thread that constructed the dialog,
 * so it must be built on the UI thread. Because the posts run in order on one queue, the dialog is
 * created before any update or dismissal touches it. The dialog's cancel button sets the shared
 * cancelled flag and does not close the dialog; the queue thread reads that flag before each file.
 * Success and error results are reported as toasts naming the app.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import id.pelteto.clone.app.R;

import util.ToastUtils;

public class InstallProgressDialog extends InstallTask {
    
    private static final String TAG = "u";
    private AlertDialog progressDialog;
    private Handler handler = new Handler();
    
    public InstallProgressDialog(Context context) {
        super(context);
    }
    
    /**
     * A single install gets the plain title. Otherwise the formatted "n of m" resource is used,
     * and if formatting throws, the fallback builds a raw title, e.g. current 2 and total 5 gives
     * "2 / 5".
     */
    private String buildProgressTitle(int current, int total)  {
        if (total == 1) {
            return context.getString(R.string.installing_app_title);
        }
        try {
            return context.getString(R.string.installing_app_n_of_m_title, current, total);
        } catch(Exception e) {
            return new StringBuilder().append(current).append(" / ").append(total).toString();
        }
    }

    @Override
    protected final void onProgressStart(final int current, final int total) {
        super.onProgressStart(current, total);
        handler.post(new Runnable() {
            
            @Override
            public final void run() {
                try {
                    progressDialog = new AlertDialog.Builder(context)
                    .setTitle(buildProgressTitle(current, total))
                    .setMessage("")
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, null).create();
        
                    progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button button = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            // Replacing the button's click listener after the dialog is shown
                            // stops AlertDialog from dismissing itself on the tap. The dialog
                            // stays visible as "cancelling" until onInstallStart dismisses it. The
                            // files already under way finish, because cancelled is checked only
                            // between files.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    button.setText(R.string.label_cancelling);
                                    button.setEnabled(false);
                                    button.setTextColor(Color.LTGRAY);
                                    cancelled = true;
                                }
                            });
                        }
                    });
                    progressDialog.show();
                } catch(Exception e) {
                    Log.w(TAG, e);
                }
            }
        });
    }

    @Override
    protected final void onProgressUpdate(final String pkgName, final String appLabel, final int current, final int total) {
        super.onProgressUpdate(pkgName, appLabel, current, total);
        handler.post(new Runnable() {
            
            @Override
            public final void run() {
                try {
                    // progressDialog is assigned by the runnable posted in onProgressStart. If
                    // building it failed there, this call throws and is only logged.
                    progressDialog.setTitle(buildProgressTitle(current, total));
                    progressDialog.setMessage(context.getString(R.string.installing_app_message, appLabel));
                } catch(Exception e) {
                    Log.w(TAG, e);
                }
            }
        });
    }

    @Override
    protected void onInstallStart() {
        super.onInstallStart();
        handler.post(new Runnable() {
            
            @Override
            public final void run() {
                // This runs once the queue thread finishes, whether it finished normally, was
                // cancelled or threw, so the dialog never outlives the queue.
                try { progressDialog.dismiss(); }
                catch(Exception e) { Log.w(TAG, e); }
            }
        });
    }
    
    @Override
    protected void onInstallError(String pkgName, String appLabel, Exception e) {
        super.onInstallError(pkgName, appLabel, e);
        ToastUtils.show(context.getString(R.string.app_installation_error_message, appLabel));
    }
    
    @Override
    protected void onInstallSuccess(String pkgName, String appLabel, int current, int total) {
        super.onInstallSuccess(pkgName, appLabel, current, total);
        ToastUtils.show(context.getString(R.string.app_installation_success_message, appLabel));
    }
    
}
