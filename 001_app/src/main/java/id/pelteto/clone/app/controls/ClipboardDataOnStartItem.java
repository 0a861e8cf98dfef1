/*
 * Lets the user type the text kept in cloneSettings.setClipboardDataOnStart, using an inline
 * InputDialog instead of a separate dialog class. The summary shows the stored text itself, or a
 * default summary string when it is null or empty. Only the OK button writes the value and calls
 * refreshAndBroadcast; cancel leaves the setting as it was.
 */
package id.pelteto.clone.app.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.Version;
import id.pelteto.clone.app.option.PremiumOnly;
import util.appcompat.InputDialog;

@Version(version = "1.4.7") @PremiumOnly
public final class ClipboardDataOnStartItem extends Option {
    public ClipboardDataOnStartItem() {
        super(R.drawable.ic_content_copy_black_24dp, R.string.set_clipboard_data_on_start_title);
    }

    @Override
    public final Boolean getChecked() {
        // Null and the empty string both count as unchecked, matching the fallback test in
        // getSummary.
        return !TextUtils.isEmpty(cloneSettings.setClipboardDataOnStart);
    }

    @Override
    public final CharSequence getSummary() {
        return TextUtils.isEmpty(cloneSettings.setClipboardDataOnStart) ? context.getString(R
                .string.set_clipboard_data_on_start_summary) : cloneSettings.setClipboardDataOnStart;
    }

    @Override
    public final void showDialog() {
        final Context context = this.context;

        final InputDialog dialog = new InputDialog(context) {
            @Override
            public final EditText createEditText() {
                EditText editText = super.createEditText();
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                // The field is prefilled with the current value, and select-all on focus lets new
                // typing replace it in one go.
                editText.setText(cloneSettings.setClipboardDataOnStart);
                editText.setSelectAllOnFocus(true);
                return editText;
            }
        };

        dialog.setTitle(R.string.set_clipboard_data_on_start_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Whatever was typed is stored, including an empty string, which
                        // getChecked then treats as off.
                        cloneSettings.setClipboardDataOnStart = dialog.getInputText().toString();
                        refreshAndBroadcast();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
