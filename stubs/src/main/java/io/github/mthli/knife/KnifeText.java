// Stands in for KnifeText of the Knife rich-text editor (io.github.mthli.knife, not served by any registry here), under the
// short member names its caller uses: an EditText with bold/italic/underline/bullet/quote/link on Android spans, HTML loading
// through android.text.Html and an undo history that the caller steps through itself.
package io.github.mthli.knife;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.LinkedList;
import java.util.List;

public class KnifeText extends EditText implements TextWatcher {

    // Formats of a(int): 1 bold, 2 italic, 3 underline, 5 bullet, 6 quote (5 and 6 apply to whole paragraphs)
    private static final int BOLD = 1;
    private static final int ITALIC = 2;
    private static final int UNDERLINE = 3;
    private static final int BULLET = 5;
    private static final int QUOTE = 6;

    /** History on. */
    public boolean a = true;

    /** Most entries the history keeps. */
    public int b = 100;

    /** History: the text before each change. */
    public List<Editable> c = new LinkedList<>();

    /** True while the history itself changes the text (undo/redo), so that the change is not recorded. */
    public boolean d;

    /** History cursor. */
    public int e;

    /** The latest input, which redo goes back to past the last entry. */
    public Editable f;

    private SpannableStringBuilder inputBefore;

    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    /** Loads HTML, one paragraph a line (lists and quotes from Android 7). */
    public void a(String html) {
        setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(html));
    }

    /** Whether the whole selection (or its paragraphs, for bullet and quote) has the format. */
    public boolean a(int format) {
        int[] range = range(format);
        Editable text = getEditableText();
        if (range[0] == range[1]) {
            return covered(text, format, range[0], range[1]);
        }
        for (int i = range[0]; i < range[1]; i++) {
            if (text.charAt(i) != '\n' && !covered(text, format, i, i + 1)) {
                return false;
            }
        }
        return true;
    }

    public void a(boolean valid) {
        format(BOLD, valid);
    }

    public void b(boolean valid) {
        format(ITALIC, valid);
    }

    public void c(boolean valid) {
        format(UNDERLINE, valid);
    }

    public void d(boolean valid) {
        format(BULLET, valid);
    }

    public void e(boolean valid) {
        format(QUOTE, valid);
    }

    /** Links the text from start to end to url, replacing links there. */
    public void a(String url, int start, int end) {
        if (start >= end) {
            return;
        }
        Editable text = getEditableText();
        for (URLSpan span : text.getSpans(start, end, URLSpan.class)) {
            text.removeSpan(span);
        }
        text.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!a || d) {
            return;
        }
        inputBefore = new SpannableStringBuilder(s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!a || d) {
            return;
        }
        f = new SpannableStringBuilder(s);
        if (inputBefore == null || s.toString().equals(inputBefore.toString())) {
            return;
        }
        if (c.size() >= b) {
            c.remove(0);
        }
        c.add(inputBefore);
        e = c.size();
    }

    private void format(int format, boolean valid) {
        int[] range = range(format);
        int start = range[0];
        int end = range[1];
        Editable text = getEditableText();
        if (valid) {
            if (format == BULLET || format == QUOTE) {
                // One span per paragraph, so that each paragraph gets its own bullet
                for (int paragraphStart = start; paragraphStart <= end; ) {
                    int paragraphEnd = paragraphEnd(text, paragraphStart);
                    if (!covered(text, format, paragraphStart, paragraphEnd)) {
                        text.setSpan(newSpan(format), paragraphStart, paragraphEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    paragraphStart = paragraphEnd + 1;
                }
            } else if (start < end) {
                text.setSpan(newSpan(format), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }
        // Removes the format from the range; the parts of its spans outside the range keep it
        boolean paragraph = format == BULLET || format == QUOTE;
        int flags = paragraph ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        // The newline after the last paragraph belongs to it
        int after = paragraph ? Math.min(end + 1, text.length()) : end;
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (!matches(span, format)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(newSpan(format), spanStart, start, flags);
            }
            if (spanEnd > after) {
                text.setSpan(newSpan(format), after, spanEnd, flags);
            }
        }
    }

    /** The selection, widened to whole paragraphs for bullet and quote. */
    private int[] range(int format) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (format == BULLET || format == QUOTE) {
            Editable text = getEditableText();
            start = text.toString().lastIndexOf('\n', start - 1) + 1;
            end = paragraphEnd(text, end);
        }
        return new int[] {start, end};
    }

    private static int paragraphEnd(CharSequence text, int from) {
        int end = text.toString().indexOf('\n', from);
        return end < 0 ? text.length() : end;
    }

    /** Whether a span of the format covers start to end (an empty range: a span starting at or before it and going on past it, or empty there). */
    static boolean covered(Spanned text, int format, int start, int end) {
        for (Object span : text.getSpans(start, end, Object.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (matches(span, format) && spanStart <= start && spanEnd >= end && (spanEnd > start || spanStart == spanEnd)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Object span, int format) {
        switch (format) {
            case BOLD:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case UNDERLINE:
                return span instanceof UnderlineSpan;
            case BULLET:
                return span instanceof BulletSpan;
            case QUOTE:
                return span instanceof QuoteSpan;
            default:
                return false;
        }
    }

    private static Object newSpan(int format) {
        switch (format) {
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            case ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case UNDERLINE:
                return new UnderlineSpan();
            case BULLET:
                return new BulletSpan();
            default:
                return new QuoteSpan();
        }
    }
}
