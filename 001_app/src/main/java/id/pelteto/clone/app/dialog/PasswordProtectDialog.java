/*
 * Edits the app password, stealth mode and ask-only-once settings through an observable
 * PasswordState bound to the layout. The constructor loads the current values. OK writes them back
 * into the same CloneSettings object, and Cancel leaves it unchanged.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.ListDialogBindingBase;

public final class PasswordProtectDialog extends AlertDialog.Builder {
    private PasswordState state = new PasswordState();

    public PasswordProtectDialog(Context context, final CloneSettings settings) {
        super(context);

        state.password.set(settings.appPassword);

        state.stealth.set(settings.stealthMode);

        state.askOnlyOnce.set(settings.appPasswordAskOnlyOnce);

        final ListDialogBindingBase binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.password_protect_app_dialog, null, false);

        binding.setDialog(state);

        setTitle(R.string.password_protect_app_title);

        setView(binding.getRoot());

        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.appPassword = state.password.get();
                // Protection follows the password. An empty or null password turns it off, and any
                // non-empty one turns it on; for example, "1234" sets passwordProtectApp to true.
                settings.passwordProtectApp = !TextUtils.isEmpty(settings.appPassword);
                settings.stealthMode = state.stealth.get();
                settings.appPasswordAskOnlyOnce = state.askOnlyOnce.get();
            }
        });
    }

    /**
     * Observable fields that the layout is bound to; the OK handler reads their current values
     * with get().
     */
    public static final class PasswordState {
        public android.databinding.ObservableField<String> password = new android.databinding.ObservableField<>();
        public android.databinding.ObservableBoolean enabled = new android.databinding.ObservableBoolean(), stealth = new android.databinding.ObservableBoolean(), askOnlyOnce = new android.databinding.ObservableBoolean();

        public PasswordState() {
        }
    }
}
