package id.pelteto.clone.app.dialog;

import android.util.Log;
import android.widget.EditText;

import util.ViewUtils2;

/**
 * Selects the whole key in the edit field. The field is looked up on each run, and a failed lookup
 * is only logged.
 */
public final class ApiKeySelectRunnable
        implements Runnable {

    final GoogleMapsApiKeyDialog.ApiKeyModel model;

    public ApiKeySelectRunnable(GoogleMapsApiKeyDialog.ApiKeyModel apikeymodel) {
        model = apikeymodel;
    }

    @Override
    public final void run() {
        try {
            EditText edittext = ViewUtils2.findViewOfType(model.dialog.contentView, EditText.class);
            edittext.selectAll();
        } catch (Exception exception) {
            Log.w(GoogleMapsApiKeyDialog.getTag(), exception);
        }
    }
}
