/*
 * Scans every installed app and keeps those whose manifest metadata has the original-package key,
 * then drops system apps and, when one original is given, clones of other apps. The survivors are
 * sorted by label and shown as a pick list. A subclass gets the chosen package name through
 * onCloneSelected, and may override onShowAllClones, which does nothing by default. The label
 * array and the clone list share indexes, so a click position maps straight back to its app.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the installed clones, of one original app or of all, to load settings from. System apps
 * are listed only when showSystemApps is set. The list of one app's clones offers to show all.
 */
public abstract class InstalledClonesDialog extends AlertDialog.Builder {

    public InstalledClonesDialog(Context context, boolean showSystemApps) {
        // A null original package name turns off the per-app filter and the show-all button.
        this(context, showSystemApps, null);
    }

    public InstalledClonesDialog(Context context, boolean showSystemApps, String originalPackageName) {
        super(context);
        final PackageManager pm = context.getPackageManager();
        final List<ApplicationInfo> clones = new ArrayList<>();
        // GET_META_DATA is needed here; without it metaData is null for every app and the list
        // would always be empty.
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (app.metaData == null || !app.metaData.containsKey("id.pelteto.clone.app.originalPackageName")) {
                continue;
            }
            if (!showSystemApps && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // The comparison uses equals, so the recorded original must match exactly, case
            // included.
            if (originalPackageName != null && !originalPackageName.equals(ApkMetadataReader.getOriginalPackageName(app))) {
                continue;
            }
            clones.add(app);
        }
        Collections.sort(clones, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                // Case-insensitive, so "alpha" sorts before "Beta". The labels are loaded again on
                // each comparison.
                return a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString());
            }
        });
        String[] labels = new String[clones.size()];
        for (int i = 0; i < labels.length; i++) {
            // Gives, for example, "Notes (x.notes2)"; the package name tells apart clones that
            // share a label.
            labels[i] = clones.get(i).loadLabel(pm) + " (" + clones.get(i).packageName + ")";
        }
        setTitle(R.string.load_settings_from_cloned_installed_app_title);
        // With no match, a message replaces the list, so onCloneSelected cannot be called.
        if (clones.isEmpty()) {
            setMessage(R.string.dialog_installed_clones_none);
        } else {
            setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes labels, and labels were built from the sorted clone list in
                    // the same order.
                    onCloneSelected(clones.get(which).packageName);
                }
            });
        }
        if (originalPackageName != null) {
            setNeutralButton(R.string.dialog_installed_clones_show_all, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onShowAllClones();
                }
            });
        }
        setNegativeButton(android.R.string.cancel, null);
    }

    public abstract void onCloneSelected(String packageName);

    /**
     * Called by the "show all" button of the list of one app's clones.
     */
    public void onShowAllClones() {
    }
}
