package id.pelteto.clone.app.util.preference;

import android.content.Context;

import util.ColorPreference;

/**
 * Option row of a colour option: shows the colour as a swatch (see ColorPreference.setColor).
 */
public class ColorPreviewPreference extends ColorPreference {
    public ColorPreviewPreference(Context context) {
        super(context);
    }
}
