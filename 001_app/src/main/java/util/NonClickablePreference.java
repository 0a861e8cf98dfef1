package util;

import android.content.Context;
import android.preference.Preference;

/**
 * Notice row: shown enabled (text not greyed) but cannot be selected or clicked.
 */
public class NonClickablePreference extends Preference {
    public NonClickablePreference(Context context) {
        super(context);
        setSelectable(false);
    }
}
