/*
 * Lets the user set a font scale either as a slider step or as a typed percentage. The constructor
 * maps the current scale to a step, and when no step matches exactly it fills the text field with
 * the exact percent. On OK a non-null text wins over the slider; otherwise the step is mapped back
 * to a scale. Open it through show(), which ties the text field to the created dialog.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.ImageHeaderBinding;
import util.ViewUtils2;
import util.appcompat.AppCompatDialogHelper;

public class FontScaleDialog extends AlertDialog.Builder {

    private static final String TAG = "ac";

    private FontScaleModel model = new FontScaleModel();
    private View contentView;

    public FontScaleDialog(Context context, final CloneSettings settings) {
        super(context);

        // set progress
        float fontScale = settings.fontScale;
        // Steps are 0.25 apart, with step 3 at 1.0. For example, 1.5 gives (0.5 / 0.25) + 3 = 5,
        // and 0.75 gives 0.5 / 0.25 = 2. Scales at or below 0.25 clamp to step 0.
        int newProgress = fontScale >= 1.0F ? Math.round((fontScale - 1.0F) / 0.25F + 3F)
                : Math.round(Math.max(fontScale - 0.25F, 0.0F) / 0.25F);
        model.progress.set(newProgress);

        ImageHeaderBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.font_scale_dialog, null, false);

        binding.setModel(model);

        setTitle(R.string.font_scale_title);

        contentView = binding.getRoot();

        setView(contentView);

        model.contentView = contentView;

        // the scale does not fit a slider step, so show it as custom text
        if (settings.fontScale > 3.0F || (settings.fontScale != progressToFontScale(newProgress))) {
            // updateText first fills in the step's percent and refreshes the field, and the next
            // line overwrites it with the exact value. For example, 1.3 rounds to step 4, which
            // maps back to 1.25, so the field shows 130.
            model.updateText();
            model.text.set(Integer.toString(Math.round(settings.fontScale * 100F)));
        }
        setNeutralButton(R.string.label_reset, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset writes 1.0 directly and ignores both the slider and the text.
                settings.fontScale = 1.0F;
            }

        });
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = model.text.get();

                // A null text means the field was never filled, so the slider step decides.
                if (text == null) {
                    settings.fontScale = progressToFontScale(model.progress.get());
                } else {
                    try {
                        // Text is a percent, so 130 becomes 1.3. Zero or a negative number falls
                        // back to 1.0. Unparsable text throws before the assignment, so it is
                        // logged and the previous setting stays.
                        settings.fontScale = Float.parseFloat(text) / 100F;
                        if (settings.fontScale <= 0.0F) {
                            settings.fontScale = 1.0F;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Inverse of the constructor's mapping: 0 gives 0.25, 2 gives 0.75, 3 gives 1.0 and 5 gives
     * 1.5.
     */
    private static float progressToFontScale(int progress) {
        return progress >= 3 ? (float) (progress - 3) * 0.25F + 1.0F : (float) progress * 0.25F + 0.25F;
    }

    @Override
    public AlertDialog show() {
        // The EditText is bound only after super.show(), because the AlertDialog exists only then;
        // a failure is logged and the dialog is still returned.
        AlertDialog dialog = super.show();
        try {
            EditText editText = ViewUtils2.findViewOfType(contentView, EditText.class);
            AppCompatDialogHelper.bindEditText(editText, dialog);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        return dialog;
    }

    public static final class FontScaleModel {

        public android.databinding.ObservableInt progress = new android.databinding.ObservableInt();

        public android.databinding.ObservableField<String> text = new android.databinding.ObservableField<>();

        /**
         * Set by the dialog before updateText is called; updateText uses it to find and refresh
         * the EditText.
         */
        View contentView;

        public final void updateText() {
            // Turns the current step into a rounded percent string, so step 5 gives "150".
            text.set(Integer.toString(Math.round(FontScaleDialog.progressToFontScale(progress.get()) * 100F)));
            try {
                EditText editText = ViewUtils2.findViewOfType(contentView, EditText.class);
                ViewUtils2.refreshEditText(editText);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

    }
}
