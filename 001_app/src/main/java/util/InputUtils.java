/*
 * Text helpers for input and display. They format string resources with arguments as HTML, check
 * email addresses and file-name-like names, and tidy whitespace in styled text while keeping its
 * spans.
 */
package util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputUtils {
    /**
     * The first alternative matches a newline with the spaces or tabs around it; the second
     * matches two or more spaces or tabs. Blank lines survive: "a\n\nb" keeps both newlines.
     */
    private static final Pattern SPACES = Pattern.compile("[ \\t]*\\n[ \\t]*|[ \\t]{2,}");
    /**
     * One match anywhere in the name makes it invalid.
     */
    private static final Pattern INVALID_NAME_CHARS = Pattern.compile("[/\\\\:*?\"<>|\\p{Cntrl}]");

    /**
     * The string resource formatted with the arguments, read as HTML.
     */
    @SuppressWarnings("deprecation")
    public static CharSequence formatString(Context context, int res, Object... args) {
        AppSetup.remember(context);
        // Arguments are substituted before HTML parsing, so markup inside an argument is
        // interpreted too.
        return Html.fromHtml(context.getString(res, args));
    }

    public static CharSequence formatText(Context context, int res, Object... args) {
        return formatString(context, res, args);
    }

    public static CharSequence getFormattedText(Context context, int res, Object... args) {
        return formatString(context, res, args);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A name that can serve as a file name: not blank, not starting with a dot, without path or
     * control characters.
     */
    public static boolean isValidName(String name) {
        return name != null && name.trim().length() > 0 && !name.startsWith(".")
                && !INVALID_NAME_CHARS.matcher(name).find();
    }

    /**
     * Trims the text, trims each line and collapses runs of spaces into one; styles are kept.
     */
    public static CharSequence normalize(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = SPACES.matcher(text);
        int removed = 0;
        while (matcher.find()) {
            String replacement = matcher.group().contains("\n") ? "\n" : " ";
            // Match indices refer to the original text while the builder shrinks, so removed
            // shifts them back. For example, "a   b" matches 1..4, and the single space that
            // replaces it adds 2 to removed.
            builder.replace(matcher.start() - removed, matcher.end() - removed, replacement);
            removed += matcher.end() - matcher.start() - replacement.length();
        }
        int start = 0;
        int end = builder.length();
        // Strips leading and trailing whitespace of any kind, including a newline left by the pass
        // above.
        while (start < end && Character.isWhitespace(builder.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(builder.charAt(end - 1))) {
            end--;
        }
        return builder.subSequence(start, end);
    }

    public static String normalize(String text) {
        return normalize((CharSequence) text).toString();
    }
}
