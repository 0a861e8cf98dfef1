// Stands in for KnifeParser, the HTML writer of the Knife rich-text editor (io.github.mthli.knife, not served by any registry
// here): writes a Spanned as HTML with b, i, u, del, a href, ul/li, blockquote and br.
package io.github.mthli.knife;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

public class KnifeParser {

    public static void withinHtml(StringBuilder out, Spanned text) {
        // Paragraphs end at newlines; a bulleted paragraph is a list item, a quoted one goes into a blockquote, and
        // paragraphs in the same block or outside blocks are separated by <br>
        String block = null;
        for (int start = 0, end; start <= text.length(); start = end + 1) {
            end = TextUtils.indexOf(text, '\n', start);
            if (end < 0) {
                end = text.length();
            }
            String paragraphBlock = KnifeText.covered(text, 5, start, end) ? "ul"
                    : KnifeText.covered(text, 6, start, end) ? "blockquote" : null;
            if (!TextUtils.equals(paragraphBlock, block)) {
                if (block != null) {
                    out.append("</").append(block).append('>');
                }
                if (paragraphBlock != null) {
                    out.append('<').append(paragraphBlock).append('>');
                }
                block = paragraphBlock;
            } else if (start > 0 && !"ul".equals(block)) {
                out.append("<br>");
            }
            if ("ul".equals(block)) {
                out.append("<li>");
                withinParagraph(out, text, start, end);
                out.append("</li>");
            } else {
                withinParagraph(out, text, start, end);
            }
        }
        if (block != null) {
            out.append("</").append(block).append('>');
        }
    }

    private static void withinParagraph(StringBuilder out, Spanned text, int start, int end) {
        for (int i = start, next; i < end; i = next) {
            next = text.nextSpanTransition(i, end, CharacterStyle.class);
            CharacterStyle[] spans = text.getSpans(i, next, CharacterStyle.class);
            for (CharacterStyle span : spans) {
                String tag = tag(span);
                if (span instanceof URLSpan) {
                    out.append("<a href=\"").append(TextUtils.htmlEncode(((URLSpan) span).getURL())).append("\">");
                } else if (tag != null) {
                    out.append('<').append(tag).append('>');
                }
            }
            out.append(Html.escapeHtml(text.subSequence(i, next)));
            for (int j = spans.length - 1; j >= 0; j--) {
                String tag = tag(spans[j]);
                if (tag != null) {
                    out.append("</").append(tag).append('>');
                }
            }
        }
    }

    private static String tag(CharacterStyle span) {
        if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            return style == Typeface.BOLD ? "b" : style == Typeface.ITALIC ? "i" : null;
        }
        if (span instanceof UnderlineSpan) {
            return "u";
        }
        if (span instanceof StrikethroughSpan) {
            return "del";
        }
        if (span instanceof URLSpan) {
            return "a";
        }
        return null;
    }
}
