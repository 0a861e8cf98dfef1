/*
 * Binds two check boxes to the enabled and restoreOnExit fields of a DoNotDisturbState. Each box's
 * inverse listener assigns its checked value straight into the state. executeBindings copies both
 * fields back into the boxes on the first pass or after a new state is set. Nothing is registered
 * as an observable, so changes made to the state elsewhere do not update the boxes until setState
 * is called again.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.DoNotDisturbControlsDialog.DoNotDisturbState;

public final class ToggleOptionsBindingImpl extends ToggleOptionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Writes the first box's checked state into state.enabled; skipped while no state is set.
     */
    private InverseBindingListener onFirstCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean FirstCheckBoxBooleana = firstCheckBox.isChecked();
            DoNotDisturbState stateObject1 = state;
            
            if (stateObject1 != null) {
                // state.enabled
                stateObject1.enabled = FirstCheckBoxBooleana;
            }
        }
    };

    /**
     * Writes the second box's checked state into state.restoreOnExit; skipped while no state is
     * set.
     */
    private InverseBindingListener onSecondCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean SecondCheckBoxBooleana = secondCheckBox.isChecked();
            DoNotDisturbState stateObject1 = state;
            
            if (stateObject1 != null) {
                // state.restoreOnExit
                stateObject1.restoreOnExit = SecondCheckBoxBooleana;
            }
        }
    };
    
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox firstCheckBox;
    @NonNull
    private final CheckBox secondCheckBox;
    
    /**
     * Bit 1 marks a new state and bit 2 the first pass, which also attaches the listeners. Every
     * bit is set until the constructor narrows the value to 2.
     */
    private long mDirtyFlags = -1L;

    public ToggleOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Finds the scroll view and the two check boxes under the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ToggleOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.firstCheckBox = (CheckBox) bindings[1];
        this.firstCheckBox.setTag(null);
        this.secondCheckBox = (CheckBox) bindings[2];
        this.secondCheckBox.setTag(null);
        setRootTag(root);
        synchronized(this) {
             // Bit 2 is within mask 3, so the first pass sets the boxes as well as attaching the
             // listeners.
             mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void setState(@Nullable DoNotDisturbState state) {
        this.state = state;
        synchronized(this) {
             mDirtyFlags = (mDirtyFlags | 1L);
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlag = 0;;
        // Takes and clears the dirty bits under the lock, so a setState during the pass schedules
        // another.
        synchronized(this) {
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        DoNotDisturbState State = this.state;
        boolean stateRestoreOnExita2 = false;
        boolean stateRestoreOnExita3 = false;

        // A null state leaves both values false, so both boxes end up unchecked.
        if (((dirtyFlag & 3L) != 0) && (State != null)) {

            // stateRestoreOnExita3 = state.enabled
            stateRestoreOnExita3 = State.enabled;

            // stateRestoreOnExita2 = state.restoreOnExit
            stateRestoreOnExita2 = State.restoreOnExit;
        }
        if ((dirtyFlag & 3) != 0) {
            // CompoundButtonBindingAdapter.setChecked changes a box only when its state differs
            // from the value.
            CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, stateRestoreOnExita3);
            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, stateRestoreOnExita2);
        }
        if ((dirtyFlag & 2) != 0) {
            // First pass only: attaches the inverse listeners once, with no extra checked-change
            // listener.
            CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, null, this.onFirstCheckedListener);
            CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, this.onSecondCheckedListener);
        }
    }
}
