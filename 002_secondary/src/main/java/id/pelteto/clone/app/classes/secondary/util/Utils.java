package id.pelteto.clone.app.classes.secondary.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.List;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * The process's Application, from ActivityThread.currentApplication(); null if it is not
     * there yet or the hidden method cannot be reached.
     */
    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            Log.w(TAG, t);
            return null;
        }
    }

    /**
     * Asks Tasker to run the named task (Tasker's public "run task" intent). An empty or null name
     * sends nothing.
     */
    public static void sendTaskerBroadcast(Context context, String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return;
        }
        Intent intent = new Intent("net.dinglisch.android.tasker.ACTION_TASK");
        intent.setPackage("net.dinglisch.android.taskerm");
        intent.putExtra("version_number", "1.1");
        intent.putExtra("task_name", taskName);
        intent.putExtra("task_priority", 5);
        context.sendBroadcast(intent);
        Log.i(TAG, "sendTaskerBroadcast; taskName: " + taskName);
    }

    /**
     * The string resource of that name in the clone's resources, or defaultText if it has none.
     */
    public static CharSequence getAppClonerResourceText(Context context, String resName, String defaultText) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id != 0 ? context.getText(id) : defaultText;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void setSmallNotificationIcon(Notification.Builder builder) {
        Application application = getApplication();
        int icon = application != null ? application.getApplicationInfo().icon : 0;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_warning);
    }

    /**
     * A message dialog without an activity: an overlay window (SYSTEM_ALERT_WINDOW). Where the
     * window is refused, the message is shown as a toast.
     */
    @SuppressWarnings("deprecation")
    public static void showDialog(Context context, String title, String message) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Kills every process of the app, this one last.
     */
    public static void killAppProcesses(Context context) {
        Log.i(TAG, "killAppProcesses; ");

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.uid == Process.myUid() && process.pid != Process.myPid()) {
                    Process.killProcess(process.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
    }
}
