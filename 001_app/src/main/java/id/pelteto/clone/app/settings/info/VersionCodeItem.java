/*
 * Numeric option for cloneSettings.versionCode, built the same way as the SDK version items, but
 * with no annotations and a single warning message. The field is prefilled with the stored value
 * and hinted with the version code of the file at host.getDescription(). Values of 0 or less mean
 * unset, making getSummary null and getChecked false. OK parses the input, falls back to 0, and
 * calls refreshAndBroadcast.
 */
package id.pelteto.clone.app.settings.info;

import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;

import java.io.File;

import util.PackageUtils;
import util.ViewUtils;
import util.appcompat.InputDialog;

public class VersionCodeItem extends Option {
    private static final String TAG = "s";

    public VersionCodeItem() {
        super(R.drawable.ic_assignment_black_24dp, R.string.version_code_title);
    }

    @Override
    public final Boolean getChecked() {
        return getSummary() != null;
    }

    @Override
    public final CharSequence getSummary() {
        return cloneSettings.versionCode > 0 ? Integer.toString(cloneSettings.versionCode) : null;
    }

    @Override
    public final void showDialog() {
        final InputDialog dialog = new InputDialog(context) {
            @Override
            public final EditText createEditText() {
                final EditText editText = super.createEditText();

                // The field is a fixed 160 dp wide, converted to pixels for the dialog context.
                editText.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(dialogContext, 160), LinearLayout.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Values of 0 or less open as an empty field.
                editText.setText(cloneSettings.versionCode > 0 ? Integer.toString(cloneSettings.versionCode) : "");
                editText.setSelectAllOnFocus(true);

                // A result of -1 from PackageUtils.getVersionCode leaves the field without a hint.
                // Exceptions are logged and have the same effect.
                try {
                    String description = host.getDescription();
                    int versionCode = PackageUtils.getVersionCode(dialogContext, new File(description));
                    if(versionCode != -1) {
                        editText.setHint(Integer.toString(versionCode));
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }

                return editText;
            }

            @Override
            public final void addExtraViews(LinearLayout container) {
                TextView warningTextView = new TextView(dialogContext);
                // Only one warning string is shown here; there is no second caution message as in
                // the SDK version items.
                warningTextView.setText(R.string.version_code_warning_message);
                ViewUtils.setPaddingTop(warningTextView, 16);
                ViewUtils.setPaddingHorizontal(warningTextView, 4);
                warningTextView.setTextAppearance(dialogContext, android.R.style.TextAppearance_Small);
                container.addView(warningTextView);
            }

            @NonNull
            @Override
            public final LinearLayout createLayout() {
                return new LinearLayout(dialogContext);
            }
        };

        // For example, "105" stores 105 and becomes the summary. An empty field, or a value
        // outside int range such as "3000000000", throws on parsing and stores 0, clearing the
        // option.
        dialog.setTitle(R.string.version_code_title).setPositiveButton(android.R.string.ok, (dialog1, which) -> {
            try {
                cloneSettings.versionCode = Integer.parseInt(dialog.getInputText().toString());
            } catch (Exception e) {
                cloneSettings.versionCode = 0;
            }
            refreshAndBroadcast();
        }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
