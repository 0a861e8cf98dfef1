// Stands in for KnifeText of the Knife rich-text editor (io.github.mthli.knife, not served by any registry here): an EditText
// with bold/italic/underline/bullet/quote/link on Android spans, HTML loading through android.text.Html and an undo history
// whose fields the caller steps through itself.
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

    // Formats of contains(int) (bullet and quote apply to whole paragraphs)
    private static final int FORMAT_BOLD = 1;
    private static final int FORMAT_ITALIC = 2;
    private static final int FORMAT_UNDERLINED = 3;
    private static final int FORMAT_BULLET = 5;
    private static final int FORMAT_QUOTE = 6;

    /** History on. */
    public boolean historyEnable = true;

    /** Most entries the history keeps. */
    public int historySize = 100;

    /** History: the text before each change. */
    public List<Editable> historyList = new LinkedList<>();

    /** True while the history itself changes the text (undo/redo), so that the change is not recorded. */
    public boolean historyWorking;

    /** History cursor. */
    public int historyCursor;

    /** The latest input, which redo goes back to past the last entry. */
    public Editable inputLast;

    private SpannableStringBuilder inputBefore;

    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    /** Loads HTML, one paragraph a line (lists and quotes from Android 7). */
    public void fromHtml(String html) {
        setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(html));
    }

    /** Whether the whole selection (or its paragraphs, for bullet and quote) has the format. */
    public boolean contains(int format) {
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

    public void bold(boolean valid) {
        format(FORMAT_BOLD, valid);
    }

    public void italic(boolean valid) {
        format(FORMAT_ITALIC, valid);
    }

    public void underline(boolean valid) {
        format(FORMAT_UNDERLINED, valid);
    }

    public void bullet(boolean valid) {
        format(FORMAT_BULLET, valid);
    }

    public void quote(boolean valid) {
        format(FORMAT_QUOTE, valid);
    }

    /** Links the text from start to end to url, replacing links there. */
    public void link(String url, int start, int end) {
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
        if (!historyEnable || historyWorking) {
            return;
        }
        inputBefore = new SpannableStringBuilder(s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!historyEnable || historyWorking) {
            return;
        }
        inputLast = new SpannableStringBuilder(s);
        if (inputBefore == null || s.toString().equals(inputBefore.toString())) {
            return;
        }
        if (historyList.size() >= historySize) {
            historyList.remove(0);
        }
        historyList.add(inputBefore);
        historyCursor = historyList.size();
    }

    private void format(int format, boolean valid) {
        int[] range = range(format);
        int start = range[0];
        int end = range[1];
        Editable text = getEditableText();
        if (valid) {
            if (format == FORMAT_BULLET || format == FORMAT_QUOTE) {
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
        boolean paragraph = format == FORMAT_BULLET || format == FORMAT_QUOTE;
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
        if (format == FORMAT_BULLET || format == FORMAT_QUOTE) {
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
            case FORMAT_BOLD:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case FORMAT_ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case FORMAT_UNDERLINED:
                return span instanceof UnderlineSpan;
            case FORMAT_BULLET:
                return span instanceof BulletSpan;
            case FORMAT_QUOTE:
                return span instanceof QuoteSpan;
            default:
                return false;
        }
    }

    private static Object newSpan(int format) {
        switch (format) {
            case FORMAT_BOLD:
                return new StyleSpan(Typeface.BOLD);
            case FORMAT_ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case FORMAT_UNDERLINED:
                return new UnderlineSpan();
            case FORMAT_BULLET:
                return new BulletSpan();
            default:
                return new QuoteSpan();
        }
    }
}
