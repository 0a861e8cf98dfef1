/*
 * Binds two check boxes to the disableHostModeEvents and disableAccessoryModeEvents fields of a
 * UsbEventsState. Each box's inverse listener assigns its checked value directly into the state.
 * executeBindings copies both fields back into the boxes on the first pass or after setState. No
 * observable is registered, so edits to the state made elsewhere show only once setState is called
 * again.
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
import id.pelteto.clone.app.dialog.UsbEventsDialog.UsbEventsState;

public final class TwoCheckBoxBindingImpl extends TwoCheckBoxBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Copies the first box into state.disableHostModeEvents; skipped while no state is set.
     */
    private InverseBindingListener onFirstCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean FirstCheckBoxBooleana = firstCheckBox.isChecked();
            UsbEventsState stateObject1 = state;
            
            if (stateObject1 != null) {
                // state.disableHostModeEvents
                stateObject1.disableHostModeEvents = FirstCheckBoxBooleana;
            }
        }
    };

    /**
     * Copies the second box into state.disableAccessoryModeEvents; skipped while no state is set.
     */
    private InverseBindingListener onSecondCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean SecondCheckBoxBooleana = secondCheckBox.isChecked();
            UsbEventsState stateObject1 = state;
            
            if (stateObject1 != null) {
                // state.disableAccessoryModeEvents
                stateObject1.disableAccessoryModeEvents = SecondCheckBoxBooleana;
            }
        }
    };
    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox firstCheckBox;
    @NonNull
    private final CheckBox secondCheckBox;
    /**
     * Bit 1 means a new state and bit 2 the first pass with listener setup. Every bit is set until
     * the constructor leaves only 2.
     */
    private long mDirtyFlags = -1L;

    public TwoCheckBoxBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Finds the three views under the root: the scroll view and the two boxes.
        this(bindingComponent, root,  ViewDataBinding.mapBindings(bindingComponent, root,  3,  sIncludes,  sViewsWithIds));
    }

    private TwoCheckBoxBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.scrollView = (ScrollView) bindings[0];
        // Clears the binding tags now that the views are held in fields.
        this.scrollView.setTag(null);
        this.firstCheckBox = (CheckBox) bindings[1];
        this.firstCheckBox.setTag(null);
        this.secondCheckBox = (CheckBox) bindings[2];
        this.secondCheckBox.setTag(null);
        setRootTag(root);
        synchronized(this) {
             // Bit 2 falls within mask 3, so the first pass both sets the boxes and attaches the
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
    public void setState(@Nullable UsbEventsState State) {
        this.state = State;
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
        // Reads and clears the bits under the lock, so a setState during the pass schedules
        // another.
        synchronized(this) {
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        UsbEventsState State = this.state;
        boolean stateDisableAccessoryModeEvents4 = false;
        boolean temp = false;

        if (((dirtyFlag & 3L) != 0) && (State != null)) {

            // temp = state.disableAccessoryModeEvents
            temp = State.disableAccessoryModeEvents;

            // stateDisableAccessoryModeEvents4 = state.disableHostModeEvents
            stateDisableAccessoryModeEvents4 = State.disableHostModeEvents;
        }
        if ((dirtyFlag & 3) != 0) {
            // Each box gets the field its own listener writes, so user edits and rebinds stay
            // paired.
            CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, stateDisableAccessoryModeEvents4);
            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, temp);
        }
        if ((dirtyFlag & 2) != 0) {
            // Only on the first pass: attaches the inverse listeners once.
            CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, null, this.onFirstCheckedListener);
            CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, this.onSecondCheckedListener);
        }
    }
}
