/*
 * On/off setting for the joystickPointer field. Instead of toggling directly, it opens a
 * JoystickPointerDialog with the shared CloneSettings and refreshes when that dialog closes. It
 * carries the @Version, @Marked, @PremiumOnly and @Hidden annotations.
 */
package id.pelteto.clone.app.settings.device;

import android.content.DialogInterface;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.JoystickPointerDialog;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.14")
@Marked
@PremiumOnly
@Hidden
public final class JoystickPointerSetting extends BooleanSetting {
    public JoystickPointerSetting() {
        super(R.drawable.ic_cross_hair_black_24dp, R.string.joystick_pointer_title,
                R.string.joystick_pointer_summary, "joystickPointer");
    }

    @Override
    public final void showDialog() {
        // The dialog receives cloneSettings itself, so the refresh on dismiss reflects whatever
        // the dialog wrote there, however it was closed.
        new JoystickPointerDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                })
                .show();
    }
}
