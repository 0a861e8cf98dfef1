/*
 * Boolean setting under "makeAssistApp" that, after the inherited dialog call, shows a one-time
 * info dialog on Android 6.0 or later while the flag is true. That dialog's neutral button opens
 * the system assist settings screen by explicit component name, and any failure is logged and
 * shown as an error toast.
 */
package id.pelteto.clone.app.prefs.system;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

import util.ToastUtils;

import util.appcompat.DontShowAgainDialog;

@PremiumOnly
public class MakeAssistAppOption extends BooleanSetting {
    private static final String TAG = "i";

    public MakeAssistAppOption() {
        super(R.drawable.ic_assistant_black_24dp, R.string.make_assist_app_title, R.string.make_assist_app_summary, "makeAssistApp");
    }

    @Override
    public final void showDialog() {
        super.showDialog();

        // The flag is read after super.showDialog returns, so this sees whatever value
        // cloneSettings holds at that moment; below API 23 no dialog is shown.
        if (cloneSettings.makeAssistApp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new DontShowAgainDialog(context, "make_assist_app_info", R.string.label_dont_show_again)
                .setTitle(R.string.make_assist_app_title)
                .setMessage(R.string.make_assist_app_message)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.label_take_me_there, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$ManageAssistActivity"));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            ToastUtils.showError("Failed to open the Assist & voice input screen.", e);
                        }
                    }
                })
                .show();
        }
    }
}
