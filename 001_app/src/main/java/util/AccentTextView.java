package util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;

/**
 * Bold section label in the given colour, for dialogs built in code.
 */
public class AccentTextView extends AppCompatTextView {
    public AccentTextView(Context context, int colorRes) {
        super(context);
        setTextColor(ContextCompat.getColor(context, colorRes));
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
