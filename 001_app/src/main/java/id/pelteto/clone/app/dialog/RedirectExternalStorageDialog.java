/*
 * Edits external storage redirection and an optional encapsulation folder name through a bound
 * model. The constructor turns on the redirect switch when the settings redirect, and turns on the
 * encapsulation switch only when a non-empty name is also stored. The OK handler rebuilds both
 * settings from the switches. The name field is limited to 50 characters and refuses input that
 * contains characters not allowed in folder names.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.AltStartExitBaseBinding;
import util.ViewUtils2;

public final class RedirectExternalStorageDialog extends AlertDialog.Builder {
    private RedirectExternalStorageModel model;

    public RedirectExternalStorageDialog(Context context, final CloneSettings settings) {
        super(context);
        model = new RedirectExternalStorageModel();
        if (settings.redirectExternalStorage) {
            model.redirectEnabled.set(true);
            if (!TextUtils.isEmpty(settings.externalStorageEncapsulationName)) {
                model.encapsulationEnabled.set(true);
                model.encapsulationName = settings.externalStorageEncapsulationName;
            }
        }
        AltStartExitBaseBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.redirect_external_storage_dialog, null, false);
        binding.setViewModel(model);
        setTitle(R.string.redirect_external_storage_title);
        View view = binding.getRoot();
        // Takes the first EditText found under the root; if there is none, the filters are not
        // installed.
        EditText editText = (EditText) ViewUtils2.findFirstChild(view, EditText.class);
        if (editText != null) {
            // Filters apply in array order, so the length limit may shorten an inserted chunk
            // before the character check sees it.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Reject characters that are not allowed in folder names
                    if (source != null) {
                        for (int i = start; i < end; i++) {
                            // One forbidden character rejects the whole inserted chunk, so pasting
                            // "a/b" inserts nothing. Returning null keeps the input as it is.
                            if ("\\/:*?\"<>|".indexOf(source.charAt(i)) >= 0) return "";
                        }
                    }
                    return null;
                }
            }});
        }
        setView(view);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starting from off and null means that turning redirect off also clears any saved
                // name.
                settings.redirectExternalStorage = false;
                settings.externalStorageEncapsulationName = null;
                if (model.redirectEnabled.get()) {
                    settings.redirectExternalStorage = true;
                    if (model.encapsulationEnabled.get()) {
                        // The name is not checked here, so an empty or null name can be saved; the
                        // constructor treats an empty name as encapsulation off.
                        settings.externalStorageEncapsulationName = model.encapsulationName;
                    }
                }
            }
        });
    }

    public static final class RedirectExternalStorageModel {
        public android.databinding.ObservableBoolean redirectEnabled = new android.databinding.ObservableBoolean();
        public android.databinding.ObservableBoolean encapsulationEnabled = new android.databinding.ObservableBoolean();
        public String encapsulationName;
    }
}
