/*
 * Binds a QuietTimeState in both directions to a checkbox, an EnableDisableLinearLayout and two
 * time pickers. enabled is the only observable; it is registered in slot 0 during executeBindings,
 * drives both the checkbox and the layout's enabled state, and its changes come back through
 * onFieldChange as bit 0x1. Start and end hour and minute are plain ints: the first picker shows
 * startHour and startMinute, the second endHour and endMinute. They are pushed into the pickers
 * only for a new dialog (bit 0x2) or on the first bind (bit 0x4), which also attaches five inverse
 * listeners that write edits back.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TimePicker;

import id.pelteto.clone.app.dialog.QuietTimeDialog;
import util.EnableDisableLinearLayout;

public final class TimePickerDialogBinding extends TimeDialogBindingBase {

    /**
     * Both stay null, so mapBindings returns exactly the five tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox checkBox;
    @NonNull
    private final EnableDisableLinearLayout enableDisableLayout;
    @NonNull
    private final TimePicker timePicker1;
    @NonNull
    private final TimePicker timePicker2;
    /**
     * One listener per edited value: the checkbox, plus the hour and minute of each picker.
     */
    private android.databinding.InverseBindingListener checkBoxListener;
    private android.databinding.InverseBindingListener timePicker1HourListener;
    private android.databinding.InverseBindingListener timePicker1MinuteListener;
    private android.databinding.InverseBindingListener timePicker2HourListener;
    private android.databinding.InverseBindingListener timePicker2MinuteListener;
    /**
     * The constructor replaces this initial value with 0x4. Reads and writes are synchronized on
     * this binding.
     */
    private long dirtyFlags = -1L;

    public TimePickerDialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TimePickerDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        // Sets enabled from the checkbox, skipping the write when the dialog or enabled is null.
        // Once enabled is registered in slot 0, the notification sets bit 0x1, and the next pass
        // enables or disables the layout to match.
        this.checkBoxListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean checkBoxIsChecked = checkBox.isChecked();
                QuietTimeDialog.QuietTimeState dialog = TimePickerDialogBinding.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    android.databinding.ObservableBoolean enabledField = dialog.enabled;

                    boolean flag1 = enabledField != null;

                    if (flag1) {
                        enabledField.set(checkBoxIsChecked);
                    }
                }
            }
        };

        // Copies the first picker's hour into startHour. The field is plain, so no rebind follows
        // and the picker is not reset from the model.
        timePicker1HourListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                int t1Hour = android.databinding.adapters.TimePickerBindingAdapter.getHour(timePicker1);
                QuietTimeDialog.QuietTimeState dialog = TimePickerDialogBinding.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    dialog.startHour = t1Hour;
                }
            }
        };

        // Copies the first picker's minute into startMinute, which also triggers no rebind.
        timePicker1MinuteListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                int t1Minute = android.databinding.adapters.TimePickerBindingAdapter.getMinute(timePicker1);
                QuietTimeDialog.QuietTimeState dialog = TimePickerDialogBinding.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    dialog.startMinute = t1Minute;
                }
            }
        };

        // The second picker's hour and minute go into endHour and endMinute the same way.
        timePicker2HourListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                int t2Hour = android.databinding.adapters.TimePickerBindingAdapter.getHour(timePicker2);
                QuietTimeDialog.QuietTimeState dialog = TimePickerDialogBinding.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    dialog.endHour = t2Hour;
                }
            }
        };

        timePicker2MinuteListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                int t2Minute = android.databinding.adapters.TimePickerBindingAdapter.getMinute(timePicker2);
                QuietTimeDialog.QuietTimeState dialog = TimePickerDialogBinding.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    dialog.endMinute = t2Minute;
                }
            }
        };

        // Casts follow the layout's tag order; a mismatched view type throws ClassCastException.
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        checkBox = (CheckBox) bindings[1];
        checkBox.setTag(null);
        enableDisableLayout = (EnableDisableLinearLayout) bindings[2];
        enableDisableLayout.setTag(null);
        timePicker1 = (TimePicker) bindings[3];
        timePicker1.setTag(null);
        timePicker2 = (TimePicker) bindings[4];
        timePicker2.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // With no dialog yet, the first pass leaves the checkbox unchecked and the layout
            // disabled, sets both pickers to hour 0 and minute 0, and installs the listeners.
            dirtyFlags = 0x00000004L;
        }
        requestRebind();
    }

    /**
     * Slot 0 holds enabled. Only the whole-value notification (field id 0) marks bit 0x1; any
     * other id returns false.
     */
    private boolean onCheckBoxChanged(int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x00000001L;
        }
        return true;
    }

    /**
     * Stores the state and marks bit 0x2 so the next pass rereads all the times. The state itself
     * is not registered; only its enabled observable is, in executeBindings.
     */
    @Override
    public final void setDialog(@Nullable QuietTimeDialog.QuietTimeState dialog) {
        this.dialog = dialog;
        synchronized (this) {
            dirtyFlags |= 0x00000002L;
        }
        notifyPropertyChanged(1);

        super.requestRebind();
    }

    /**
     * Slot 0 is the only slot in use, so any other index returns false.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onCheckBoxChanged(fieldId);
        }

        return false;
    }

    /**
     * Example: the user sets the first picker to 22:30, which stores startHour 22 and startMinute
     * 30 without dirtying anything. Unticking the checkbox then sets enabled to false and the
     * flags to 0x1. Mask 0x7 runs, unchecking the box and disabling the layout, while mask 0x6 is
     * clear, so the pickers stay at 22:30.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        int t1Minute = 0;
        boolean checkBoxBoolValue = false;
        int t2Hour = 0;
        int t2Minute = 0;
        int t1Hour = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        QuietTimeDialog.QuietTimeState dialog = this.dialog;

        if ((dirtyFlags & 0x00000007L) != 0L) {

            if ((dirtyFlags & 0x00000006L) != 0L) {
                boolean flag = dialog != null;

                if (flag) {
                    t1Minute = dialog.startMinute;
                    t2Hour = dialog.endHour;
                    t1Hour = dialog.startHour;
                    t2Minute = dialog.endMinute;
                }
            }

            android.databinding.ObservableBoolean enabledField = null;

            boolean flag1 = dialog != null;

            if (flag1) {
                enabledField = dialog.enabled;
            }

            // Registering on every pass moves slot 0 to the current dialog's enabled, or clears it
            // when there is none.
            updateRegistration(0, enabledField);
            boolean flag2 = enabledField != null;

            if (flag2) {
                checkBoxBoolValue = enabledField.get();
            }
        }

        // The checkbox and the layout share one value, so they always agree after a pass.
        if ((dirtyFlags & 0x00000007L) != 0L) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(checkBox, checkBoxBoolValue);
            enableDisableLayout.setEnabled(checkBoxBoolValue);
        }
        // Runs on the first bind only, so the listeners are attached once.
        if ((dirtyFlags & 0x00000004L) != 0L) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(checkBox, null, checkBoxListener);
            android.databinding.adapters.TimePickerBindingAdapter.setListeners(timePicker1, null, timePicker1HourListener, timePicker1MinuteListener);
            android.databinding.adapters.TimePickerBindingAdapter.setListeners(timePicker2, null, timePicker2HourListener, timePicker2MinuteListener);
        }
        // Each picker gets its hour and minute in separate calls.
        if ((dirtyFlags & 0x00000006L) != 0L) {
            android.databinding.adapters.TimePickerBindingAdapter.setHour(timePicker1, t1Hour);
            android.databinding.adapters.TimePickerBindingAdapter.setMinute(timePicker1, t1Minute);
            android.databinding.adapters.TimePickerBindingAdapter.setHour(timePicker2, t2Hour);
            android.databinding.adapters.TimePickerBindingAdapter.setMinute(timePicker2, t2Minute);
        }
    }

    /**
     * True while any dirty bit remains, including the 0x4 set by the constructor.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
