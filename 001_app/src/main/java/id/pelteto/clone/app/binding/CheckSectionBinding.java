/*
 * Binds two checkboxes in a scroll view to an IgnoreCrashesModel in both directions. Model changes
 * arrive through onFieldChange or setDialogState, which OR bits into mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits and refreshes only the views whose
 * mask they hit. User taps go the other way, through the two InverseBindingListeners, which write
 * the checkbox state back into the model's ObservableBoolean fields. The second checkbox is
 * enabled only while ignoreCrashes is true.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.IgnoreCrashesDialog.IgnoreCrashesModel;

public final class CheckSectionBinding extends CheckSectionBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Writes the first checkbox's state into ignoreCrashes; if no model or field is set, the tap
     * is not stored anywhere.
     */
    private InverseBindingListener mFirstCheckListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean checked = mFirstCheckBox.isChecked();
            IgnoreCrashesModel dialogState = mDialogState;
            if (dialogState != null) {
                ObservableBoolean ignoreCrashes = dialogState.ignoreCrashes;
                if (ignoreCrashes != null) {
                    ignoreCrashes.set(checked);
                }
            }
        }
    };
    /**
     * Same pattern for the second checkbox and showCrashMessages.
     */
    private InverseBindingListener mSecondCheckListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean checked = mSecondCheckBox.isChecked();
            IgnoreCrashesModel dialogState = mDialogState;
            if (dialogState != null) {
                ObservableBoolean showCrashMessages = dialogState.showCrashMessages;
                if (showCrashMessages != null) {
                    showCrashMessages.set(checked);
                }
            }
        }
    };

    @NonNull
    private final CheckBox mFirstCheckBox;

    @NonNull
    private final CheckBox mSecondCheckBox;

    @NonNull
    private final ScrollView mScrollView;
    // Pending changes: one bit per observed field, then the dialog state (0x4) and the initial bind (0x8).
    private long mDirtyFlags = -1L;

    public CheckSectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // mapBindings walks the layout and returns three views at indexes 0 to 2, which the
        // private constructor casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CheckSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
        );
        this.mScrollView = (ScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.mFirstCheckBox = (CheckBox) bindings[1];
        this.mFirstCheckBox.setTag(null);
        this.mSecondCheckBox = (CheckBox) bindings[2];
        this.mSecondCheckBox.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with only the initial-bind bit 0x8. Because 0x8 is in
        // both the 0xd and 0xe masks, the first pass refreshes every view and attaches the
        // listeners.
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private boolean onFieldChange0(int fieldId) {
        // Slot 0 observes showCrashMessages. Only fieldId 0 marks it dirty; any other id returns
        // false and changes nothing.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onFieldChange1(int fieldId) {
        // Slot 1 observes ignoreCrashes, so its change sets 0x2.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void setDialogState(@Nullable IgnoreCrashesModel dialogState) {
        this.mDialogState = dialogState;
        synchronized (this) {
            // Marks the model itself dirty (0x4). This bit is in both read masks, so both fields
            // are read again from the new model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldChange0(fieldId);
            case 1:
                return onFieldChange1(fieldId);
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The bits are taken and cleared under the lock. A change that arrives while the views
            // are being updated therefore sets fresh bits and gets its own later pass instead of
            // being lost.
            mDirtyFlags = 0;
        }
        IgnoreCrashesModel dialogState = this.mDialogState;
        boolean ignoreCrashesGet = false;
        boolean showCrashMessagesGet = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1|0x4|0x8, so showCrashMessages is re-read when it changed, when the model
            // was replaced, or on the first bind.
            if ((dirtyFlags & 0xdL) != 0) {
                // read dialogState.showCrashMessages
                ObservableBoolean showCrashMessages = null;
                if (dialogState != null) {
                    showCrashMessages = dialogState.showCrashMessages;
                }
                // Moves slot 0's listener to the current field. With a null model the slot is
                // cleared and the checkbox falls back to unchecked.
                updateRegistration(0, showCrashMessages);
                // read dialogState.showCrashMessages.get()
                if (showCrashMessages != null) {
                    showCrashMessagesGet = showCrashMessages.get();
                }
            }

            // 0xe is 0x2|0x4|0x8. For example, toggling only ignoreCrashes sets 0x2, which hits
            // 0xe but not 0xd. Only the first checkbox and the second one's enabled state are then
            // refreshed.
            if ((dirtyFlags & 0xeL) != 0) {
                // read dialogState.ignoreCrashes
                ObservableBoolean ignoreCrashes = null;
                if (dialogState != null) {
                    ignoreCrashes = dialogState.ignoreCrashes;
                }
                updateRegistration(1, ignoreCrashes);
                // read dialogState.ignoreCrashes.get()
                if (ignoreCrashes != null) {
                    ignoreCrashesGet = ignoreCrashes.get();
                }
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mFirstCheckBox, ignoreCrashesGet);
            this.mSecondCheckBox.setEnabled(ignoreCrashesGet);
        }
        // Listeners are attached only on the initial bind (0x8); later passes leave them in place.
        if ((dirtyFlags & 0x8L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.mFirstCheckBox
                    , null
                    , mFirstCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.mSecondCheckBox
                    , null
                    , mSecondCheckListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mSecondCheckBox, showCrashMessagesGet);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
