/*
 * Numeric option for cloneSettings.targetSdkVersion, edited through an InputDialog subclass. Its
 * field shows the stored value and is hinted with the target SDK read from the ApplicationInfo of
 * the file at host.getDescription(). A value of 0 or less counts as unset: getSummary returns
 * null, so getChecked returns false. OK parses the text, falls back to 0 on any failure, and calls
 * refreshAndBroadcast; Cancel changes nothing.
 */
package id.pelteto.clone.app.settings.info;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import java.io.File;

import util.PackageUtils;
import util.ViewUtils;
import util.appcompat.InputDialog;

@PremiumOnly
public class TargetSdkVersionItem extends Option {
    private static final String TAG = "r";

    public TargetSdkVersionItem() {
        super(R.drawable.ic_assignment_black_24dp, R.string.target_sdk_version_title);
    }

    @Override
    public final Boolean getChecked() {
        return getSummary() != null;
    }

    @Override
    public final CharSequence getSummary() {
        return cloneSettings.targetSdkVersion > 0 ? Integer.toString(cloneSettings.targetSdkVersion) : null;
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
                // Values of 0 or less open as an empty field, leaving the hint visible.
                editText.setText(cloneSettings.targetSdkVersion > 0 ? Integer.toString(cloneSettings.targetSdkVersion) : "");
                editText.setSelectAllOnFocus(true);

                // A null ApplicationInfo leaves the field without a hint. Any exception is logged
                // and likewise only costs the hint.
                try {
                    String description = host.getDescription();
                    ApplicationInfo appInfo = PackageUtils.getApplicationInfo(dialogContext, new File(description));
                    if(appInfo != null) {
                        editText.setHint(Integer.toString(appInfo.targetSdkVersion));
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }

                return editText;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public final void addExtraViews(LinearLayout container) {
                TextView warningTextView = new TextView(dialogContext);
                // The warning and the shared caution text are joined with a blank line.
                warningTextView.setText(dialogContext.getString(R.string.target_sdk_version_warning_message) + "\n\n" + dialogContext.getString(R.string.only_use_option_if_you_know_message));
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

        // Parse failure of any kind stores 0, which clears the option. For example, "28" stores 28
        // and shows "28" as the summary, while an empty field or "9999999999" (beyond int range)
        // stores 0.
        dialog.setTitle(R.string.target_sdk_version_title).setPositiveButton(android.R.string.ok, (dialog1, which) -> {
            try {
                cloneSettings.targetSdkVersion = Integer.parseInt(dialog.getInputText().toString());
            } catch (Exception e) {
                cloneSettings.targetSdkVersion = 0;
            }
            refreshAndBroadcast();
        }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
