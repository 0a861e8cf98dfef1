package id.pelteto.clone.app.settings.info;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

/**
 * The last day on which the clone may run; after it the clone does not start.
 * Kept in appValidUntil as the end of the chosen day.
 */
@Marked
@PremiumOnly
public final class AppValidUntilPref extends AppValidDatePref {
    public AppValidUntilPref() {
        super(R.string.app_valid_until_title, true);
    }

    @Override
    long getTime() {
        return cloneSettings.appValidUntil;
    }

    @Override
    void putTime(long time) {
        cloneSettings.appValidUntil = time;
    }
}
