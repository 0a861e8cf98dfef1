package util.appcompat;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The app's AlertDialog builder (the dialog theme comes from the context's theme).
 */
public class DialogBuilder extends AlertDialog.Builder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
