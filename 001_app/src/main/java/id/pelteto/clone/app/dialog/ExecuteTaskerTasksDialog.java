/*
 * Edits the start and stop task names of a CloneSettings in a two-field data-bound dialog. The
 * constructor copies both names into a TaskerTasksState, and only OK copies them back, with no
 * parsing or checks. Cancel leaves the settings as they were.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.TwoFieldDialogBinding;

public final class ExecuteTaskerTasksDialog extends AlertDialog.Builder {

    private TaskerTasksState state = new TaskerTasksState();

    public ExecuteTaskerTasksDialog(Context context, final CloneSettings settings) {
        super(context);
        state.startTaskName = settings.taskerStartTaskName;
        state.stopTaskName = settings.taskerStopTaskName;
        TwoFieldDialogBinding binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.execute_tasker_tasks_dialog, null, false);
        binding.setData(state);
        setTitle(R.string.execute_tasker_tasks_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // Both names are written together, so an edit to either field is kept only
                    // when the dialog is confirmed.
                    settings.taskerStartTaskName = state.startTaskName;
                    settings.taskerStopTaskName = state.stopTaskName;
                }
            });
    }

    /**
     * Plain holder bound to the two text fields; either name starts as null if the settings held
     * null.
     */
    public final static class TaskerTasksState {
        public String startTaskName;
        public String stopTaskName;
    }
}
