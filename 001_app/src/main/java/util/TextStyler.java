package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.Map;

/**
 * Builds styled text: colours, inline images and icons before text.
 */
public class TextStyler {
    /**
     * Shows the drawable of each token (e.g. "{{PREVIEW}}") in place of the token's text.
     */
    public static CharSequence applyStyles(Context context, CharSequence text, Map<String, Integer> tokenToDrawable) {
        AppSetup.remember(context);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String plain = text.toString();
        for (Map.Entry<String, Integer> token : tokenToDrawable.entrySet()) {
            for (int start = plain.indexOf(token.getKey()); start >= 0;
                 start = plain.indexOf(token.getKey(), start + token.getKey().length())) {
                builder.setSpan(new ImageSpan(context, token.getValue()), start, start + token.getKey().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * The text in the colour; flags are the span flags.
     */
    public static CharSequence colorize(String text, int color, int flags) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), flags);
        return spannable;
    }

    /**
     * The text shown as the bitmap; an empty text gets one placeholder character for it.
     */
    public static CharSequence createImageSpan(String text, Context context, Bitmap bitmap, int verticalAlignment) {
        SpannableString spannable = new SpannableString(TextUtils.isEmpty(text) ? " " : text);
        spannable.setSpan(new ImageSpan(context, bitmap, verticalAlignment), 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The icon, a gap of gapDp, then the text.
     */
    public static CharSequence prependIcon(String text, Context context, int iconRes, int gapDp) {
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        int gap = ViewUtils.dpToPx(context, gapDp);
        Drawable padded = new InsetDrawable(icon, 0, 0, gap, 0);
        padded.setBounds(0, 0, icon.getIntrinsicWidth() + gap, icon.getIntrinsicHeight());
        SpannableStringBuilder builder = new SpannableStringBuilder(" ");
        builder.setSpan(new ImageSpan(padded, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder.append(text);
    }

    public static CharSequence withIcon(String text, Context context, int iconRes, int gapDp) {
        return prependIcon(text, context, iconRes, gapDp);
    }
}
