package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;

/**
 * Edits the files and directories bundled with the clone, one path per line. OK replaces the list
 * with the non-blank lines, trimmed; Cancel leaves it unchanged.
 */
public final class BundleFilesDialog extends AlertDialog.Builder {

    public BundleFilesDialog(Context context, final CloneSettings settings) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bundle_files_dialog, null, false);
        final EditText pathsEditText = view.findViewById(R.id.paths);
        pathsEditText.setText(TextUtils.join("\n", settings.bundleFilesDirectories));
        setTitle(R.string.bundle_files_directories_title);
        setView(view);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.bundleFilesDirectories.clear();
                for (String line : pathsEditText.getText().toString().split("\n")) {
                    if (!line.trim().isEmpty()) {
                        settings.bundleFilesDirectories.add(line.trim());
                    }
                }
            }
        });
    }
}
