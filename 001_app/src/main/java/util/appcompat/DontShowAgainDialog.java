/*
 * Builds an AlertDialog that carries a "don't show again" check box and can be skipped for good.
 * The constructor puts the check box in a padded container and sets it as the dialog view. Both
 * setPositiveButton overloads keep the caller's listener and install a wrapper. When the button is
 * clicked, the wrapper stores a true flag under preferenceKey if the box is ticked, then forwards
 * the click. show() reads that flag: while it is unset the dialog appears as usual, and once it is
 * set the dialog is skipped and the kept listener runs directly.
 */
package util.appcompat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.FrameLayout;

/**
 * Dialog with a "don't show again" check box under the message. Confirming with the box ticked
 * stores the preference key; once stored, show() shows nothing, runs the positive listener at once
 * and returns null.
 */
public class DontShowAgainDialog extends AlertDialog.Builder {
    private final String preferenceKey;
    private final SharedPreferences preferences;
    private final CheckBox checkBox;
    private DialogInterface.OnClickListener positiveListener;

    public DontShowAgainDialog(Context context, String preferenceKey, int checkboxLabelRes) {
        super(context);
        this.preferenceKey = preferenceKey;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        checkBox = new CheckBox(getContext());
        checkBox.setText(checkboxLabelRes);
        FrameLayout container = new FrameLayout(getContext());
        // 20 dp converted to px, so at density 2 this gives 40 px at the sides and 20 px above the
        // check box.
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(checkBox);
        setView(container);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Only the latest listener is kept. The wrapper reads this field at click time, so a later
        // call changes what both the button and show() invoke.
        positiveListener = listener;
        return super.setPositiveButton(textId, rememberingListener());
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return super.setPositiveButton(text, rememberingListener());
    }

    @Override
    public AlertDialog show() {
        if (preferences.getBoolean(preferenceKey, false)) {
            if (positiveListener != null) {
                // The listener receives a null dialog here, so it must not use its dialog
                // argument. Only show() checks the flag; a dialog made through create() always
                // appears.
                positiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            return null;
        }
        return super.show();
    }

    private DialogInterface.OnClickListener rememberingListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkBox.isChecked()) {
                    // apply() writes in the background. Confirming with the box unticked, or
                    // leaving by any other button, never stores the flag.
                    preferences.edit().putBoolean(preferenceKey, true).apply();
                }
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
            }
        };
    }
}
