/*
 * Text option for cloneSettings.versionName, edited through an InputDialog subclass with a
 * full-width plain-text field. The field is prefilled with the stored name and hinted with the
 * version name of the file at host.getDescription(). An empty or null name counts as unset:
 * getSummary returns null, so getChecked returns false. OK stores the text as typed, with no
 * parsing or fallback, then calls refreshAndBroadcast.
 */
package id.pelteto.clone.app.settings.info;

import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import java.io.File;

import util.PackageUtils;
import util.appcompat.InputDialog;

@PremiumOnly
public class VersionNameItem extends Option {
    private static final String TAG = "t";

    public VersionNameItem() {
        super(R.drawable.ic_assignment_black_24dp, R.string.version_name_title);
    }

    @Override
    public final Boolean getChecked() {
        return getSummary() != null;
    }

    @Override
    public final CharSequence getSummary() {
        return !TextUtils.isEmpty(cloneSettings.versionName) ? cloneSettings.versionName : null;
    }

    @Override
    public final void showDialog() {
        final InputDialog dialog = new InputDialog(context) {
            @Override
            public final EditText createEditText() {
                final EditText editText = super.createEditText();

                // The field takes the full width, unlike the numeric items' fixed 160 dp, and
                // accepts general text.
                editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText(!TextUtils.isEmpty(cloneSettings.versionName) ? cloneSettings.versionName : "");
                editText.setSelectAllOnFocus(true);

                // An empty or null version name from PackageUtils leaves no hint. Exceptions are
                // logged and only cost the hint.
                try {
                    String description = host.getDescription();
                    String versionName = PackageUtils.getVersionName(dialogContext, new File(description));
                    if(!TextUtils.isEmpty(versionName)) {
                        editText.setHint(versionName);
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }

                return editText;
            }

            @NonNull
            @Override
            public final LinearLayout createLayout() {
                return new LinearLayout(dialogContext);
            }
        };

        // The input is stored unchanged. An empty field stores "", which getSummary treats as
        // unset, while " " is not empty for TextUtils.isEmpty and would become the summary.
        dialog.setTitle(R.string.version_name_title).setPositiveButton(android.R.string.ok, (dialog1, which) -> {
            cloneSettings.versionName = dialog.getInputText().toString();
            refreshAndBroadcast();
        }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
