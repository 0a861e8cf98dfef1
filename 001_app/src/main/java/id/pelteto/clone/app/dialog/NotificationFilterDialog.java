/*
 * Lets the user edit the block-all, allow-when-running and filter settings. The constructor copies
 * them into a FilterState bound to the layout. OK copies the state back into the same
 * CloneSettings object, and Cancel leaves it untouched.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.DialogBindingBase;

public final class NotificationFilterDialog extends AlertDialog.Builder {
    private FilterState state = new FilterState();

    public NotificationFilterDialog(Context context, final CloneSettings settings) {
        super(context);

        final boolean blockAll = settings.blockAllNotifications;

        // Observable, so the bound layout is notified when this flag changes; the other two state
        // fields are plain values.
        state.blockAll = new android.databinding.ObservableBoolean(blockAll);

        state.allowWhenRunning = settings.allowNotificationsWhenRunning;

        state.filter = settings.notificationFilter;

        final DialogBindingBase binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.notification_filter_dialog, null, false);

        binding.setDialog(state);

        setTitle(R.string.notification_filter_title);

        setView(binding.getRoot());

        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Settings are written only here, so nothing changes unless OK is pressed.
                settings.blockAllNotifications = state.blockAll.get();
                settings.allowNotificationsWhenRunning = state.allowWhenRunning;
                settings.notificationFilter = state.filter;
            }
        });
    }

    /**
     * Holder that the layout binds to through setDialog; its fields stay null or false until the
     * constructor fills them.
     */
    public static final class FilterState {
        public android.databinding.ObservableBoolean blockAll;
        public boolean allowWhenRunning;
        public String filter;

        public FilterState() {
        }
    }
}
