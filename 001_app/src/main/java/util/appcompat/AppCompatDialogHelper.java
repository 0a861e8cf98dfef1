/*
 * Four alias methods forward to bindEditText. It requests focus for the field, sets the dialog
 * window's soft-input mode so the keyboard shows when the window appears, and installs an
 * editor-action listener. That listener replaces any earlier one on the field and clicks the
 * positive button.
 */
package util.appcompat;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Wires a dialog's text field: focus, soft keyboard shown, and the IME "done" action presses the
 * positive button. The five names do the same.
 */
public class AppCompatDialogHelper {
    public static void tintEditText(EditText editText, AlertDialog dialog) {
        bindEditText(editText, dialog);
    }

    public static void showKeyboard(EditText editText, AlertDialog dialog) {
        bindEditText(editText, dialog);
    }

    public static void attachToDialog(EditText editText, AlertDialog dialog) {
        bindEditText(editText, dialog);
    }

    public static void attachEditText(EditText editText, AlertDialog dialog) {
        bindEditText(editText, dialog);
    }

    public static void bindEditText(EditText editText, final AlertDialog dialog) {
        editText.requestFocus();
        // getWindow() can be null, and then only focus and the listener are applied.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE is handled. Every other action returns false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // With no positive button, or a disabled one, false is returned so the IME's
                    // default handling runs.
                    if (button != null && button.isEnabled()) {
                        button.performClick();
                        // Returning true consumes the action, so the IME does not also handle it.
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
