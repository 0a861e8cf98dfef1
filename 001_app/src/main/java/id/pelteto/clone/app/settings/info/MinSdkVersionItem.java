/*
 * Numeric option for cloneSettings.minSdkVersion, edited through an InputDialog subclass. Its
 * field is prefilled with the stored value and hinted with the minimum SDK version read from the
 * file at host.getDescription(). A stored value of 0 or less means unset: getSummary returns null,
 * and getChecked, which only tests that summary, returns false. OK parses the text, stores 0 when
 * parsing fails, and calls refreshAndBroadcast; Cancel leaves the setting untouched.
 */
package id.pelteto.clone.app.settings.info;

import android.annotation.SuppressLint;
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

import util.ApkUtils;
import util.ViewUtils;
import util.appcompat.InputDialog;

@PremiumOnly
public class MinSdkVersionItem extends Option {
    private static final String TAG = "l";

    public MinSdkVersionItem() {
        super(R.drawable.ic_assignment_black_24dp, R.string.min_sdk_version_title);
    }

    @Override
    public final Boolean getChecked() {
        return getSummary() != null;
    }

    @Override
    public final CharSequence getSummary() {
        return cloneSettings.minSdkVersion > 0 ? Integer.toString(cloneSettings.minSdkVersion) : null;
    }

    @Override
    public final void showDialog() {

        final InputDialog dialog = new InputDialog(context) {

            @Override
            public final EditText createEditText() {
                final EditText editText = super.createEditText();

                // The field is a fixed 160 dp wide, converted to pixels for this dialog's context.
                editText.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(dialogContext, 160), LinearLayout.LayoutParams.WRAP_CONTENT));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Values of 0 or less open as an empty field, so the hint below stays visible.
                editText.setText(cloneSettings.minSdkVersion > 0 ? Integer.toString(cloneSettings.minSdkVersion) : "");
                editText.setSelectAllOnFocus(true);

                // Any exception here is logged and only costs the hint. A result of -1 from
                // ApkUtils.getMinSdkVersion also leaves no hint.
                try {
                    String description = host.getDescription();
                    int sdkVersion = ApkUtils.getMinSdkVersion(new File(description));
                    if(sdkVersion != -1) {
                        editText.setHint(Integer.toString(sdkVersion));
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
                // The two messages are joined with a blank line between them.
                warningTextView.setText(dialogContext.getString(R.string.min_sdk_version_warning_message) + "\n\n" + dialogContext.getString(R.string.only_use_option_if_you_know_message));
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

        // Any parse failure resets the value to 0, which clears the option. For example, an empty
        // field or "3000000000" (beyond int range) both store 0, while "21" stores 21 and then
        // shows "21" as the summary.
        dialog.setTitle(R.string.min_sdk_version_title).setPositiveButton(android.R.string.ok, (dialog1, which) -> {
            try {
                cloneSettings.minSdkVersion = Integer.parseInt(dialog.getInputText().toString());
            } catch (Exception e) {
                cloneSettings.minSdkVersion = 0;
            }
            refreshAndBroadcast();
        }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
