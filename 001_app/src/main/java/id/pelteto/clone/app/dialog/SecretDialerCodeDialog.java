/*
 * Builds a dialog that edits the secret dialer code of a CloneSettings object through a bound text
 * field, shown with an explanatory message. The code is saved only when OK is pressed.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.MessageDialogBindingBase;

import util.InputUtils;

public final class SecretDialerCodeDialog extends AlertDialog.Builder {
    private SecretDialerCodeData data = new SecretDialerCodeData();

    public static final class SecretDialerCodeData {
        /**
         * Final, so the binding always sees the same observable; only its value changes.
         */
        public final android.databinding.ObservableField<String> secretDialerCode = new android.databinding.ObservableField<>();
    }

    public SecretDialerCodeDialog(Context context, final CloneSettings settings) {
        super(context);
        this.data.secretDialerCode.set(settings.secretDialerCode);
        MessageDialogBindingBase binding = android.databinding.DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.secret_dialer_code_dialog, null, false);
        binding.setSettings(this.data);
        setTitle(R.string.secret_dialer_code_title);
        View root = binding.getRoot();
        setView(root);

        // The message view comes from the bound layout, so it is looked up after inflation and
        // filled in from code.
        TextView textView = (TextView) root.findViewById(R.id.message);
        // Joins the explanation, a space, and a formatted note naming the remove-launcher-icon
        // option. TextUtils.concat keeps any styled spans in the parts.
        textView.setText(TextUtils.concat(
            context.getString(R.string.secret_dialer_code_message2),
            " ",
            InputUtils.formatText(context,
                R.string.option_should_be_used_with_message,
                context.getString(R.string.remove_launcher_icon_title)
            )
        ));

        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(
            android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // Stored exactly as typed, so an empty or null field is copied as is.
                    settings.secretDialerCode = SecretDialerCodeDialog.this.data.secretDialerCode.get();
                }
            }
        );
    }
}
