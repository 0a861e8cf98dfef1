package id.pelteto.clone.app.classes.secondary.util;

import android.app.Activity;
import android.content.Intent;

/**
 * An action chosen in the cloner by the name of its CloneSettings.Action constant, with its
 * parameter: START_OTHER_APP (a package name) or EXECUTE_TASKER_TASK (a task name).
 */
public class Action {

    private static final String TAG = Action.class.getSimpleName();

    private final String mActionName;
    private final String mParam;

    public Action(String actionName, String param) {
        mActionName = actionName;
        mParam = param;
    }

    public void performAction(Activity activity) {
        Log.i(TAG, "performAction; mActionName: " + mActionName + ", mParam: " + mParam);

        try {
            if ("START_OTHER_APP".equals(mActionName)) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(mParam);
                if (intent != null) {
                    activity.startActivity(intent);
                }
            } else if ("EXECUTE_TASKER_TASK".equals(mActionName)) {
                Utils.sendTaskerBroadcast(activity, mParam);
            }
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }
}
