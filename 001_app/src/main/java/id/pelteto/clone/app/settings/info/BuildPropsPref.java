/*
 * Supplies ReportedValuesPref with the buildProps map from cloneSettings and with a
 * BuildPropsDialog over the same settings. The base class derives the checked state, the sorted
 * summary and the post-dialog refresh from them.
 */
package id.pelteto.clone.app.settings.info;

import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.BuildPropsDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

import java.util.Map;

/**
 * The device properties (Build) the clone reports.
 */
@Marked
@PremiumOnly
@Hidden
public final class BuildPropsPref extends ReportedValuesPref {
    public BuildPropsPref() {
        super(R.drawable.ic_build_black_24dp, R.string.build_props_title);
    }

    @Override
    Map<String, String> getValues() {
        return cloneSettings.buildProps;
    }

    @Override
    AlertDialog.Builder createDialog() {
        return new BuildPropsDialog(context, cloneSettings);
    }
}
