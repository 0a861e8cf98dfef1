/*
 * Supplies ReportedValuesPref with the androidVersion map from cloneSettings and with an
 * AndroidVersionDialog built over the same settings. The base class turns these into the checked
 * state, the sorted summary and the refresh after the dialog closes.
 */
package id.pelteto.clone.app.settings.info;

import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.AndroidVersionDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

import java.util.Map;

/**
 * The Android version values (Build.VERSION) the clone reports.
 */
@Marked
@PremiumOnly
@Hidden
public final class AndroidVersionPref extends ReportedValuesPref {
    public AndroidVersionPref() {
        super(R.drawable.ic_android_black_24dp, R.string.android_version_title);
    }

    @Override
    Map<String, String> getValues() {
        return cloneSettings.androidVersion;
    }

    @Override
    AlertDialog.Builder createDialog() {
        return new AndroidVersionDialog(context, cloneSettings);
    }
}
