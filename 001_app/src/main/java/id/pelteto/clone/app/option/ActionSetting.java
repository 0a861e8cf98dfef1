/*
 * Lets the user choose one of the Action values and, for two of them, asks for an argument in a
 * second dialog. The inherited field holds the chosen Action, while actionField (looked up by name
 * on CloneSettings) holds its argument. For START_OTHER_APP the argument is a name picked from the
 * installed-app list; for EXECUTE_TASKER_TASK it is a typed task name. The argument is cleared
 * before either dialog opens. Backing out of a dialog, or giving an empty task name, writes
 * Action.NONE to the choice and then calls refreshAndBroadcast.
 */
package id.pelteto.clone.app.option;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.fragment.OriginalAppsMasterFragment;

import java.lang.reflect.Field;
import java.util.List;

import util.PackageUtils;
import util.appcompat.InputDialog;

@Permission(value = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS")
public class ActionSetting extends FieldChoiceOption {
    /**
     * Public CloneSettings field that stores the argument of the chosen action; it is resolved
     * once in the constructor and written reflectively.
     */
    final Field actionField;

    /**
     * Passes every Action value and the matching label array to the parent. A fieldName with no
     * public field on CloneSettings fails here with a RuntimeException rather than at first use.
     */
    public ActionSetting(int iconRes, int titleRes, String logTag, String fieldName) {
        super(iconRes, titleRes, logTag, CloneSettings.Action.values(), R.array.action_labels);
        try {
            actionField = CloneSettings.class.getField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true on every path that completes. This method only shows the app picker or the
     * task-name dialog; their results arrive later through the listeners below.
     */
    @Override
    protected final boolean acceptChoice(Object choice, DialogInterface dialog) {
        if (choice == CloneSettings.Action.START_OTHER_APP) {
            // Clear the previous argument before asking for a new one
            try {
                actionField.set(cloneSettings, null);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // Reuses the installed-app list and icons held by the original-apps tab; the cast
            // requires that tab's fragment to be an OriginalAppsMasterFragment.
            MainActivity activity = MainActivity.getInstance();
            OriginalAppsMasterFragment fragment =
                    (OriginalAppsMasterFragment) activity.originalAppsTab.fragment;
            List<ApplicationInfo> apps = fragment.getInstalledApplications();
            // The picker supplies the list labels and the click and show listeners. It reports the
            // picked name to NameCallback, which stores it as the argument.
            PackageUtils.Picker picker = PackageUtils.createPicker(context, apps,
                    new PackageUtils.NameCallback() {
                        @Override
                        public final void onNameChosen(String name) {
                            try {
                                actionField.set(cloneSettings, name);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }, new PackageUtils.IconProvider() {
                        @Override
                        public final Drawable getIcon(String packageName) {
                            return fragment.getApplicationIcon(packageName);
                        }
                    });
            Dialog dialogToShow = new AlertDialog.Builder(activity)
                    .setTitle(R.string.label_select_app)
                    .setItems(picker.labels, picker.clickListener)
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                    .create();
            dialogToShow.setOnShowListener(picker.showListener);
            // Back and outside taps do not dismiss this dialog, so it ends only by picking an item
            // or by the cancel button. That button's dialog.cancel() still fires the cancel
            // listener below.
            dialogToShow.setCancelable(false);
            // Cancelling resets the choice to Action.NONE because actionField was already cleared
            // above and no name was picked.
            dialogToShow.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    try {
                        field.set(cloneSettings, CloneSettings.Action.NONE);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    refreshAndBroadcast();
                }
            });
            dialogToShow.show();
        } else if (choice == CloneSettings.Action.EXECUTE_TASKER_TASK) {
            try {
                actionField.set(cloneSettings, null);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // Makes the edit box a text field that capitalises words, shows no suggestions and
            // selects all of its content when focused.
            InputDialog inputDialog = new InputDialog(context) {
                @Override
                public final EditText createEditText() {
                    EditText editText = super.createEditText();
                    editText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    editText.setSelectAllOnFocus(true);
                    return editText;
                }
            };
            inputDialog
                    .setTitle(R.string.action_execute_tasker_task)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // inputDialog is assigned before any click can fire, so it can
                                    // be read inside its own listener. Example: typing Backup
                                    // stores "Backup" and keeps the choice, while OK on an empty
                                    // box stores "" and then resets the choice to Action.NONE.
                                    String text = inputDialog.getText().toString();
                                    try {
                                        actionField.set(cloneSettings, text);
                                    } catch (IllegalAccessException e) {
                                        throw new RuntimeException(e);
                                    }
                                    // An empty task name resets the action
                                    if (TextUtils.isEmpty(text)) {
                                        try {
                                            field.set(cloneSettings, CloneSettings.Action.NONE);
                                        } catch (IllegalAccessException e) {
                                            throw new RuntimeException(e);
                                        }
                                        refreshAndBroadcast();
                                    }
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                // Cancel resets the choice to Action.NONE because the argument was
                                // already cleared; setCancelable(false) leaves this button and OK
                                // as the only exits.
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    try {
                                        field.set(cloneSettings, CloneSettings.Action.NONE);
                                    } catch (IllegalAccessException e) {
                                        throw new RuntimeException(e);
                                    }
                                    refreshAndBroadcast();
                                }
                            })
                    .setCancelable(false)
                    .show();
        }
        return true;
    }
}
