/*
 * Keeps a notification filter dialog's FilterState and five views in step through Android data
 * binding. executeBindings copies state into two checkboxes, a linear layout's visibility and an
 * edit text, and inverse listeners copy user edits back into the state. Only blockAll is an
 * observable: it is registered in local slot 0, so its changes reach onFieldChange and schedule a
 * rebind. allowWhenRunning and filter are plain fields, so they reach the views only after
 * setDialog or on the first bind. Pending work lives in dirtyFlags: 0x1 means blockAll changed,
 * 0x2 a new dialog, 0x4 the first bind.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.NotificationFilterDialog.FilterState;

public final class CheckDialogBinding3 extends DialogBindingBase {

    /**
     * Both tables stay null, so mapBindings returns just the five tagged views, indexed 0 to 4 in
     * the order the constructor reads them.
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
    private final CheckBox checkBox1;
    @NonNull
    private final CheckBox checkBox2;
    @NonNull
    private final LinearLayout linearLayout;
    @NonNull
    private final EditText editText;
    /**
     * These carry edits from the views to the model and are attached to the views once, on the
     * first bind.
     */
    private android.databinding.InverseBindingListener checkBox1Listener;
    private android.databinding.InverseBindingListener checkBox2Listener;
    private android.databinding.InverseBindingListener editTextListener;
    /**
     * Every access is synchronized on this binding. executeBindings swaps the value to zero in one
     * step, so bits set while it runs are kept for the next pass.
     */
    private long dirtyFlags = -1L;

    public CheckDialogBinding3(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Finds five views under root and passes them to the private constructor as an array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CheckDialogBinding3(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        // Copies checkBox1's checked state into dialog.blockAll, and drops the edit when there is
        // no dialog or no blockAll. Once blockAll is registered in slot 0, setting it sets bit
        // 0x1, which reruns the visibility logic.
        this.checkBox1Listener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean check = checkBox1.isChecked();
                FilterState dialog = CheckDialogBinding3.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    android.databinding.ObservableBoolean blockField = dialog.blockAll;

                    boolean flag5 = blockField != null;

                    if (flag5) {
                        blockField.set(check);
                    }
                }
            }
        };

        // Writes straight into the plain allowWhenRunning field, which nothing observes, so no
        // rebind follows.
        checkBox2Listener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean check = checkBox2.isChecked();
                FilterState dialog = CheckDialogBinding3.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    dialog.allowWhenRunning = check;
                }
            }
        };

        // On each text change, stores the edit text's current string in filter, again without
        // triggering a rebind.
        editTextListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String editTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(editText);
                FilterState dialog = CheckDialogBinding3.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    dialog.filter = editTextString;
                }
            }
        };

        // The casts must match the layout's tag order; a view of another type at an index throws
        // ClassCastException here.
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        checkBox1 = (CheckBox) bindings[1];
        checkBox1.setTag(null);
        checkBox2 = (CheckBox) bindings[2];
        checkBox2.setTag(null);
        linearLayout = (LinearLayout) bindings[3];
        linearLayout.setTag(null);
        editText = (EditText) bindings[4];
        editText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Only the first-bind bit is set here. A pass before setDialog therefore works with a
            // null dialog: both checkboxes are unchecked, checkBox2 is GONE, the layout is
            // VISIBLE, the text is set to null, and the listeners are installed.
            dirtyFlags = 0x00000004L;
        }
        // Schedules executeBindings for a later pass rather than running it now.
        requestRebind();
    }

    /**
     * Handles slot 0, which holds blockAll. ObservableBoolean.set notifies with field id 0, so
     * only that whole-value change marks bit 0x1; any other id returns false.
     */
    private boolean onCheckBox1Changed(int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x00000001L;
        }
        return true;
    }

    /**
     * Replaces the bound state and marks bit 0x2, so the next pass rereads every field, the plain
     * ones included. The new dialog is not registered itself; only its blockAll is, during
     * executeBindings.
     */
    @Override
    public final void setDialog(@Nullable FilterState dialog) {
        this.dialog = dialog;
        synchronized (this) {
            this.dirtyFlags |= 0x00000002L;
        }
        notifyPropertyChanged(1);

        super.requestRebind();
    }

    /**
     * Slot 0 is the only slot used, so every other index returns false and causes no rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onCheckBox1Changed(fieldId);
        }

        return false;
    }

    /**
     * Works in three steps: snapshot and clear the flags, compute values, then update the views
     * each mask selects. Example: the user ticks checkBox1, blockAll becomes true and the flags
     * become 0x1. Mask 0x7 applies, so checkBox1 is checked, checkBox2 is VISIBLE and the layout
     * is GONE. Mask 0x6 is clear, so checkBox2 and the text keep what the user entered.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        boolean use_blocking = false;
        int checkbox2Visibility = View.VISIBLE;
        int editTextVisibility = View.VISIBLE;
        boolean blockNotification = false;
        String blockNotificationStr = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FilterState filterDialog = this.dialog;
        long dialogVar = dirtyFlags & 0x00000007L;
        if (dialogVar != 0) {
            android.databinding.ObservableBoolean blockField = null;
            boolean flag = filterDialog != null;
            if (flag) {
                blockField = filterDialog.blockAll;
            }
            // Registering on every pass moves the slot-0 listener to the current blockAll, or
            // clears it when blockAll is null. An old dialog's observable then stops triggering
            // rebinds.
            updateRegistration(0, blockField);
            boolean flag1 = blockField != null;
            if (flag1) {
                blockNotification = blockField.get();
            }
            if (dialogVar != 0) {
                if (blockNotification) {
                    dirtyFlags |= 0x00000010L;
                    dirtyFlags |= 0x00000040L;
                } else {
                    dirtyFlags |= 0x00000008L;
                    dirtyFlags |= 0x00000020L;
                }
            }
            // The two are shown in opposite cases: blocking everything shows checkBox2 and hides
            // the layout, and otherwise the reverse.
            checkbox2Visibility = blockNotification ? View.VISIBLE : View.GONE;
            editTextVisibility = !blockNotification ? View.VISIBLE : View.GONE;
            // The plain fields are read only for a new dialog or the first bind, because nothing
            // signals when they change.
            if ((dirtyFlags & 0x00000006L) != 0L) {
                boolean flag2 = filterDialog != null;
                if (flag2) {
                    use_blocking = filterDialog.allowWhenRunning;
                    blockNotificationStr = filterDialog.filter;
                }
            }
        }
        if ((dirtyFlags & 0x00000007L) != 0L) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(checkBox1, blockNotification);
            checkBox2.setVisibility(checkbox2Visibility);
            linearLayout.setVisibility(editTextVisibility);
        }
        // Listeners are attached on the first pass only; later passes leave them in place.
        if ((dirtyFlags & 0x00000004L) != 0L) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(checkBox1, null, this.checkBox1Listener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(checkBox2, null, this.checkBox2Listener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(editText, null, null, null, this.editTextListener);
        }
        // With a null dialog this writes an unchecked box and null text.
        if ((dirtyFlags & 0x00000006L) != 0L) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(checkBox2, use_blocking);
            android.databinding.adapters.TextViewBindingAdapter.setText(editText, blockNotificationStr);
        }
    }

    /**
     * True while any bit is set, including the 0x4 left by the constructor before the first pass.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
