/*
 * Maps a tri-state ObservableField<Boolean> onto three mutually exclusive radio buttons and back
 * again. The field is observed in slot 0, so a change made from code sets bit 0x1 and rechecks the
 * radios. setState swaps the state, and the slot is re-registered on the next pass. A shared
 * checked-change listener, attached on the first pass, writes the new choice into the same field.
 * The class is not final, and BooleanOptionsFormBinding reuses it whole.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.ControlsDialog;

/**
 * Binds three radio buttons (no change, on, off) to ControlsState.value (null, true, false). Also
 * the binding of the Bluetooth and Wi-Fi layouts, which have the same views. Dirty bits: 0x1 value,
 * 0x2 state replaced, 0x4 first pass.
 */
public class ChoiceDialogBindingImpl extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final RadioButton noChangeRadio;
    @NonNull
    private final RadioButton onRadio;
    @NonNull
    private final RadioButton offRadio;
    protected ControlsDialog.ControlsState state;
    /**
     * Starts as -1, with all bits set, until the constructor narrows it to the first-pass bit.
     */
    private long dirtyFlags = -1;

    /**
     * Only a radio being checked writes the value; the one unchecked at the same time is ignored.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ControlsDialog.ControlsState state = ChoiceDialogBindingImpl.this.state;
            if (isChecked && state != null) {
                // Example: checking offRadio stores FALSE. Checking noChangeRadio matches neither
                // button and stores null.
                state.value.set(button == onRadio ? Boolean.TRUE : button == offRadio ? Boolean.FALSE : null);
            }
        }
    };

    public ChoiceDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped in order: the scroll view root, then the no change, on and off
        // radios.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ChoiceDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, for state.value.
        super(bindingComponent, root, 1);
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        noChangeRadio = (RadioButton) bindings[1];
        noChangeRadio.setTag(null);
        onRadio = (RadioButton) bindings[2];
        onRadio.setTag(null);
        offRadio = (RadioButton) bindings[3];
        offRadio.setTag(null);
        setRootTag(root);
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setState(@Nullable ControlsDialog.ControlsState state) {
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0 on slot 0 counts; it marks the value bit and asks for a rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ControlsDialog.ControlsState state = this.state;
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<Boolean> value = state != null ? state.value : null;
            // Points slot 0 at the current state's field, so the field of a replaced state stops
            // triggering rebinds.
            updateRegistration(0, value);
            Boolean choice = value != null ? value.get() : null;
            // Exactly one radio ends up checked: null checks no change, TRUE checks on, and FALSE
            // checks off.
            CompoundButtonBindingAdapter.setChecked(noChangeRadio, choice == null);
            CompoundButtonBindingAdapter.setChecked(onRadio, Boolean.TRUE.equals(choice));
            CompoundButtonBindingAdapter.setChecked(offRadio, Boolean.FALSE.equals(choice));
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Listeners are attached once, on the first pass. No inverse listener is passed,
            // because checkedListener writes the value back itself.
            CompoundButtonBindingAdapter.setListeners(noChangeRadio, checkedListener, null);
            CompoundButtonBindingAdapter.setListeners(onRadio, checkedListener, null);
            CompoundButtonBindingAdapter.setListeners(offRadio, checkedListener, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Bindings are pending while any bit remains set.
            return dirtyFlags != 0;
        }
    }
}
