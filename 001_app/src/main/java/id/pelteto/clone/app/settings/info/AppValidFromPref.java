package id.pelteto.clone.app.settings.info;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

/**
 * The day from which the clone may run; before it the clone does not start.
 * Kept in appValidFrom as the start of the chosen day.
 */
@Marked
@PremiumOnly
public final class AppValidFromPref extends AppValidDatePref {
    public AppValidFromPref() {
        super(R.string.app_valid_from_title, false);
    }

    @Override
    long getTime() {
        return cloneSettings.appValidFrom;
    }

    @Override
    void putTime(long time) {
        cloneSettings.appValidFrom = time;
    }
}
