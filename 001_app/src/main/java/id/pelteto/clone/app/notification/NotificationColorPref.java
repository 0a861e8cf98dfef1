/*
 * Edits the notification color with a picker dialog that carries two extra checkboxes: reuse the
 * status bar color, and tint the status bar icon. The effective color is the status bar color when
 * notificationColorUseStatusBarColor is set, and the stored notification color otherwise. isActive
 * and the color-preview summary both read it this way. Confirming the picker writes all three
 * settings and then calls refreshAndBroadcast.
 */
package id.pelteto.clone.app.notification;

import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ColorPickerDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.Version;
import id.pelteto.clone.app.util.preference.ColorPreviewPreference;

import util.ColorPreference;
import util.ViewUtils;

@Version(version = "1.4.7")
@Marked
@Hidden
public final class NotificationColorPref extends Option
{
    public NotificationColorPref() {
        super(R.drawable.ic_palette_black_24dp, R.string.notification_color_title);
    }

    @Override
    public final boolean isActive() {
        // With the flag set but no status bar color stored, the option counts as inactive even if
        // a notification color exists.
        Integer color = this.cloneSettings.notificationColorUseStatusBarColor ? this.cloneSettings.statusBarColor : this.cloneSettings.notificationColor;
        return color != null;
    }

    @Override
    public final CharSequence getSummary() {
        Integer c = this.cloneSettings.notificationColorUseStatusBarColor ? this.cloneSettings.statusBarColor : this.cloneSettings.notificationColor;

        // The summary is shown as a color preview instead of text
        for (Preference preference : this.preferences) {
            ((ColorPreference)preference).setColor(c != null ? c : 0);
        }

        // Returning null leaves no text summary; a missing effective color reaches each preview as
        // 0.
        return null;
    }

    @Override
    public final void showDialog() {
        final CheckBox statusBarColorBox = new AppCompatCheckBox(this.context);
        statusBarColorBox.setText(R.string.use_status_bar_color_label);
        statusBarColorBox.setTextAppearance(this.context, android.R.style.TextAppearance);
        final CheckBox tintStatusBarIconBox = new AppCompatCheckBox(this.context);
        tintStatusBarIconBox.setText(R.string.tint_status_bar_icon_label);
        tintStatusBarIconBox.setTextAppearance(this.context, android.R.style.TextAppearance);
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(statusBarColorBox);
        layout.addView(tintStatusBarIconBox);
        // The picker opens on the stored notification color, not the effective one, so with the
        // status-bar flag set it shows the last color chosen here.
        final ColorPickerDialog colorDialog = new ColorPickerDialog(this.context, this.cloneSettings.notificationColor, layout) {
            @Override
            public final void onColorConfirmed(Integer newColor) {
                NotificationColorPref.this.cloneSettings.notificationColor = newColor;
                // The status-bar flag is kept only when a color was confirmed; a null color always
                // clears it as well.
                NotificationColorPref.this.cloneSettings.notificationColorUseStatusBarColor = newColor != null && statusBarColorBox.isChecked();
                NotificationColorPref.this.cloneSettings.notificationTintStatusBarIcon = tintStatusBarIconBox.isChecked();
                NotificationColorPref.this.refreshAndBroadcast();
            }
        };
        colorDialog.setTitle(R.string.notification_color_title).show();
        ViewUtils.setMarginTopDp(layout, -8.0F);
        // The listener is attached before the initial setChecked below, so restoring a saved
        // status-bar flag also disables the picker as the dialog opens.
        statusBarColorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                colorDialog.setPickerEnabled(!isChecked);
            }
        });
        statusBarColorBox.setChecked(this.cloneSettings.notificationColorUseStatusBarColor);
        tintStatusBarIconBox.setChecked(this.cloneSettings.notificationTintStatusBarIcon);
    }

    @Override
    @NonNull
    public final Preference createPreference() {
        return new ColorPreviewPreference(this.context);
    }
}
