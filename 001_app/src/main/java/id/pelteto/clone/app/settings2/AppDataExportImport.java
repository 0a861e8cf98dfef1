/*
 * Premium boolean option bound to the appDataExportImport key; it overrides nothing, so
 * BooleanSetting supplies all behaviour from this icon, title, summary and key.
 */
package id.pelteto.clone.app.settings2;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

@Version(version = "1.4.6")
@Marked
@PremiumOnly
public final class AppDataExportImport extends BooleanSetting {

    public AppDataExportImport() {
        super(R.drawable.ic_import_export_black_24dp, R.string.app_data_export_import_title, R.string.app_data_export_import_summary, "appDataExportImport");
    }

}
