/*
 * On/off setting that shows an explanatory notice before BooleanSetting handles the tap, and that
 * cannot be switched on below API level 23. When the setting is already on, no notice appears and
 * the tap goes straight to the superclass, so switching it off is possible on any API level.
 */
package id.pelteto.clone.app.options;

import android.os.Build;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@PremiumOnly
@Marked
@Hidden
@Version(version = "1.5.13")
public final class DisablePermissionPromptsOption extends BooleanSetting {
    public DisablePermissionPromptsOption() {
        super(R.drawable.ic_shield_lock_black_24dp, R.string.disable_permission_prompts_title, R.string.disable_permission_prompts_summary, "disablePermissionPrompts");
    }

    @Override
    public void showDialog() {
        // Only the off-to-on direction gets a notice or the API check.
        if (!cloneSettings.disablePermissionPrompts) {
            if (Build.VERSION.SDK_INT < 23) {
                // Below Android 6.0 the option is not toggled, only the notice is shown
                new AlertDialog.Builder(context).setTitle(R.string.disable_permission_prompts_title)
                        .setMessage(context.getString(R.string.option_requires_android_message, "6.0"))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            } else {
                // On API 23 and above the two message strings are joined with a blank line between
                // them. The single OK button has no listener, so the notice does not decide
                // whether the toggle happens.
                new AlertDialog.Builder(context).setTitle(R.string.disable_permission_prompts_title)
                        .setMessage(context.getString(R.string.disable_permission_prompts_message1) + "\n\n" + context.getString(R.string.disable_permission_prompts_message2))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
        // Reached when the setting is already on, or on API 23+ just after the notice is shown.
        // show() does not block, so the superclass runs while the notice is still on screen.
        super.showDialog();
    }
}
