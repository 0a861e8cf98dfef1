package util.appcompat;

import android.content.Context;

/**
 * Builder for single-choice dialogs; the same as DialogBuilder.
 */
public class ChoiceDialog extends DialogBuilder {
    public ChoiceDialog(Context context) {
        super(context);
    }
}
