package util;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

/**
 * Styling of shown dialogs; a null dialog (e.g. one a DontShowAgainDialog did not show) is ignored.
 */
public class DialogUtils {
    /**
     * Makes links in the message clickable. prepare, setupDialog and applyStyle do the same.
     */
    public static void styleDialog(AlertDialog dialog) {
        TextView message = getMessageView(dialog);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void prepare(AlertDialog dialog) {
        styleDialog(dialog);
    }

    public static void setupDialog(AlertDialog dialog) {
        styleDialog(dialog);
    }

    public static void applyStyle(AlertDialog dialog) {
        styleDialog(dialog);
    }

    /**
     * Turns web addresses in the message into links and lets the user select (copy) its text.
     */
    public static void styleMessage(AlertDialog dialog) {
        TextView message = getMessageView(dialog);
        if (message != null) {
            Linkify.addLinks(message, Linkify.WEB_URLS);
            message.setTextIsSelectable(true);
        }
    }

    /**
     * Gives the dialog's buttons the theme's accent colour.
     */
    public static void styleButtons(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        TypedValue value = new TypedValue();
        if (!dialog.getContext().getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true)) {
            return;
        }
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int which : buttons) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(value.data);
            }
        }
    }

    private static TextView getMessageView(AlertDialog dialog) {
        return dialog != null ? (TextView) dialog.findViewById(android.R.id.message) : null;
    }
}
