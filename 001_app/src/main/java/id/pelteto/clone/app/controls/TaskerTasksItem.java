/*
 * Presents the Tasker task-execution setting, edited through ExecuteTaskerTasksDialog, with
 * refreshAndBroadcast run when that dialog is dismissed. The item counts as checked when either a
 * start task name or a stop task name is set.
 */
package id.pelteto.clone.app.controls;

import android.content.DialogInterface;
import android.text.TextUtils;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ExecuteTaskerTasksDialog;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.SearchKeywords;

@Marked @PremiumOnly @Hidden @SearchKeywords(keys = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS")
public final class TaskerTasksItem extends Option {
    public TaskerTasksItem() {
        super(R.drawable.ic_settings_black_24dp, R.string.execute_tasker_tasks_title);
    }

    @Override
    public final Boolean getChecked() {
        // Either name alone is enough, and TextUtils.isEmpty treats both null and "" as unset. So
        // a start name with no stop name still reads as checked.
        return !TextUtils.isEmpty(cloneSettings.taskerStartTaskName) || !TextUtils.isEmpty(cloneSettings.taskerStopTaskName);
    }

    @Override
    public final void showDialog() {
        new ExecuteTaskerTasksDialog(context, cloneSettings)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        refreshAndBroadcast();
                    }
                }).show();
    }
}
