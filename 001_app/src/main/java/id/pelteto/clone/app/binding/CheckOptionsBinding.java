/*
 * Keeps two check boxes in step with the incognitoMode and autoIncognitoMode observable booleans
 * of an IncognitoModeDialog.CheckOptionsState, in both directions. A new state or a change in
 * either observable sets a bit in dirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits and refreshes only the views they touch. User taps flow back through two
 * inverse listeners, and the second box is enabled only while the first is checked.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.IncognitoModeDialog;

public final class CheckOptionsBinding extends ThemeSectionBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox primaryCheckBox;
    @NonNull
    private final CheckBox dependentCheckBox;
    /**
     * Runs after the primary box toggles and copies its state into incognitoMode. With no state or
     * a null field the tap is not stored, though the box stays toggled on screen.
     */
    private android.databinding.InverseBindingListener primaryCheckListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean isChecked = CheckOptionsBinding.this.primaryCheckBox.isChecked();
            IncognitoModeDialog.CheckOptionsState dialogState = CheckOptionsBinding.this.mDialogState;
            boolean value = (dialogState != null ? 1 : 0) != 0;
            android.databinding.ObservableBoolean primary = null;
            if (value) {
                primary = dialogState.incognitoMode;
            }
            if ((primary != null ? 1 : 0) != 0) {
                primary.set(isChecked);
            }
        }
    };
    /**
     * Does the same write-back for the dependent box into autoIncognitoMode, with the same null
     * handling.
     */
    private android.databinding.InverseBindingListener dependentCheckListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean isChecked = CheckOptionsBinding.this.dependentCheckBox.isChecked();
            IncognitoModeDialog.CheckOptionsState dialogState = CheckOptionsBinding.this.mDialogState;
            boolean value = (dialogState != null ? 1 : 0) != 0;
            android.databinding.ObservableBoolean dependent = null;
            if (value) {
                dependent = dialogState.autoIncognitoMode;
            }
            if ((dependent != null ? 1 : 0) != 0) {
                dependent.set(isChecked);
            }
        }
    };
    /**
     * Bits: 1 means incognitoMode changed (slot 0), 2 means autoIncognitoMode changed (slot 1), 4
     * means the state was replaced, and 8 marks the first pass. Masks 13 (1|4|8) and 14 (2|4|8) in
     * executeBindings choose which box to refresh. The constructor replaces the initial -1 with 8.
     */
    private long dirtyFlags = -1;

    public CheckOptionsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Maps the three views of the layout from root, in the order the private constructor reads
        // them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private CheckOptionsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.primaryCheckBox = (CheckBox) bindings[1];
        this.primaryCheckBox.setTag(null);
        this.dependentCheckBox = (CheckBox) bindings[2];
        this.dependentCheckBox.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Only bit 8 is set, but it lies in both masks 13 and 14, so the first pass reads both
            // values and also attaches the inverse listeners.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    private boolean onChangePrimary(int fieldId) {
        // ObservableBoolean reports a value change with field id 0. Any other id is answered as
        // not handled and leaves the flags alone.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeDependent(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public final void setDialogState(@Nullable IncognitoModeDialog.CheckOptionsState dialogState) {
        this.mDialogState = dialogState;
        synchronized (this) {
            // Bit 4 lies in masks 13 and 14, so the next pass looks up both observables on the new
            // state and re-registers the slots, which drops the old ones. Bit 8 stays clear, so
            // the listeners are not attached again.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any bit waits for executeBindings.
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Routes a change from observed slot 0 (primary) or slot 1 (dependent), as registered in executeBindings().
     * Other slots are ignored.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return CheckOptionsBinding.this.onChangePrimary(fieldId);
            case 1:
                return CheckOptionsBinding.this.onChangeDependent(fieldId);
            default:
                return false;
        }
    }

    /**
     * Reads the state first and then applies it to the views, with each block guarded by a mask so
     * that only views touched by the taken bits change.
     */
    @Override
    public final void executeBindings() {
        boolean primaryValue = false;
        boolean dependentValue = false;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the bits under the lock means a change arriving during this pass
            // sets fresh bits and gets its own pass instead of being lost.
            this.dirtyFlags = 0;
        }
        IncognitoModeDialog.CheckOptionsState dialogState = this.mDialogState;
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 13) != 0) {
                android.databinding.ObservableBoolean primary = null;
                if (dialogState != null) {
                    primary = dialogState.incognitoMode;
                }
                // Registering a null field also clears slot 0, so updates from an earlier state's
                // field stop.
                updateRegistration(0, primary);
                if (primary != null) {
                    primaryValue = primary.get();
                }
            }
            if ((dirtyFlags & 14) != 0) {
                android.databinding.ObservableBoolean dependent = null;
                if (dialogState != null) {
                    dependent = dialogState.autoIncognitoMode;
                }
                updateRegistration(1, dependent);
                if (dependent != null) {
                    dependentValue = dependent.get();
                }
            }
        }
        if ((dirtyFlags & 13) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.primaryCheckBox, primaryValue);
            // A null state or field gives false here, which leaves the primary box unchecked and
            // the dependent box disabled.
            this.dependentCheckBox.setEnabled(primaryValue);
        }
        if ((dirtyFlags & 8) != 0) {
            // Only the first pass attaches the inverse listeners; later passes reuse them.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.primaryCheckBox, null, this.primaryCheckListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.dependentCheckBox, null, this.dependentCheckListener);
        }
        if ((dirtyFlags & 14) != 0) {
            // Example: flags 2 from an autoIncognitoMode change skip the primary block (2 & 13 is
            // 0) and only recheck this box.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.dependentCheckBox, dependentValue);
        }
    }
}
