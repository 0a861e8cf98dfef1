/*
 * Binds a JoystickPointerDialog.FloatingSizeState to a settings panel. The auto box follows the
 * joystickPointer observable and enables the size container, four radios mirror pointerSize, the
 * overlay box mirrors pointerShowInitially, a text view shows pointerOpacity as a percentage, and
 * the close button opens a PointerColorDialog. Observable changes or a new state set dirty bits
 * and request a rebind, and executeBindings refreshes only the affected views. Input returns
 * through two inverse listeners, CheckedChangeListener ids 1 to 4 routed to onItemChecked, and
 * ClickListener id 5 routed to onItemClicked.
 */
package id.pelteto.clone.app.binding;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.dialog.JoystickPointerDialog;
import id.pelteto.clone.app.dialog.PointerColorDialog;
import id.pelteto.clone.app.ui.listener.CheckedChangeListener;
import id.pelteto.clone.app.ui.listener.ClickListener;

import util.EnableDisableLinearLayout;

/**
 * Implements both callbacks so that the listener objects created in the constructor can report
 * back with their source ids.
 */
public final class FloatingSizeBinding extends BaseFloatingSizeBinding implements CheckedChangeListener.OnCheckedCallback, ClickListener.OnItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox autoCheckBox;
    @NonNull
    private final EnableDisableLinearLayout sizeContainer;
    @NonNull
    private final RadioButton smallRadio;
    @NonNull
    private final RadioButton largeRadio;
    @NonNull
    private final RadioButton mediumRadio;
    @NonNull
    private final RadioButton hugeRadio;
    @NonNull
    private final Button closeButton;
    @NonNull
    private final TextView percentText;
    @NonNull
    private final CheckBox overlayCheckBox;
    /**
     * Writes the auto box's state into dialog.joystickPointer when both are non-null.
     */
    private android.databinding.InverseBindingListener autoCheckListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean isChecked = FloatingSizeBinding.this.autoCheckBox.isChecked();
            JoystickPointerDialog.FloatingSizeState dialog = FloatingSizeBinding.this.dialog;
            boolean value = (dialog != null ? 1 : 0) != 0;
            android.databinding.ObservableBoolean autoCheck = null;
            if (value) {
                autoCheck = dialog.joystickPointer;
            }
            if ((autoCheck != null ? 1 : 0) != 0) {
                autoCheck.set(isChecked);
            }
        }
    };
    /**
     * Writes the overlay box state straight into the plain pointerShowInitially field. Nothing
     * observes that field, so the write requests no rebind.
     */
    private android.databinding.InverseBindingListener overlayCheckListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean isChecked = FloatingSizeBinding.this.overlayCheckBox.isChecked();
            JoystickPointerDialog.FloatingSizeState dialog = FloatingSizeBinding.this.dialog;
            if ((dialog != null ? 1 : 0) != 0) {
                dialog.pointerShowInitially = isChecked;
            }
        }
    };
    /**
     * Each of these listeners carries a fixed source id that onItemChecked or onItemClicked
     * switches on.
     */
    private final CompoundButton.OnCheckedChangeListener hugeListener;
    private final CompoundButton.OnCheckedChangeListener largeListener;
    private final View.OnClickListener closeListener;
    private final CompoundButton.OnCheckedChangeListener mediumListener;
    private final CompoundButton.OnCheckedChangeListener smallListener;
    /**
     * Bits: 1 means joystickPointer changed (slot 0), 2 means pointerOpacity changed (slot 1), 4
     * means the state was replaced, and 8 marks the first pass. Mask 13 covers the auto box and 14
     * the percent text. Mask 12 covers the radios and overlay box, which refresh only on a new
     * state or the first pass because pointerSize and pointerShowInitially are plain fields.
     */
    private long dirtyFlags = -1;

    public FloatingSizeBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Maps ten views from the layout, in the order the private constructor reads them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }

    private FloatingSizeBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: joystickPointer and pointerOpacity.
        super(bindingComponent, root, 2);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.autoCheckBox = (CheckBox) bindings[1];
        this.autoCheckBox.setTag(null);
        this.sizeContainer = (EnableDisableLinearLayout) bindings[2];
        this.sizeContainer.setTag(null);
        this.smallRadio = (RadioButton) bindings[3];
        this.smallRadio.setTag(null);
        this.largeRadio = (RadioButton) bindings[4];
        this.largeRadio.setTag(null);
        this.mediumRadio = (RadioButton) bindings[5];
        this.mediumRadio.setTag(null);
        this.hugeRadio = (RadioButton) bindings[6];
        this.hugeRadio.setTag(null);
        this.closeButton = (Button) bindings[7];
        this.closeButton.setTag(null);
        this.percentText = (TextView) bindings[8];
        this.percentText.setTag(null);
        this.overlayCheckBox = (CheckBox) bindings[9];
        this.overlayCheckBox.setTag(null);
        setRootTag(root);
        // The ids must match the cases in onItemChecked: 1 is small, 2 large, 3 medium and 4 huge;
        // 5 is the close button's id.
        this.hugeListener = new CheckedChangeListener(this, 4);
        this.largeListener = new CheckedChangeListener(this, 2);
        this.closeListener = new ClickListener(this, 5);
        this.mediumListener = new CheckedChangeListener(this, 3);
        this.smallListener = new CheckedChangeListener(this, 1);
        synchronized (this) {
            // Bit 8 lies in masks 12, 13 and 14, so the first pass fills every view and attaches
            // all listeners.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    private boolean onChangeAutoCheck(int fieldId) {
        // Observable types report a value change with field id 0; other ids are not handled.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangePercent(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public final void onItemChecked(int sourceId, boolean isChecked) {
        // Only a radio that becomes checked stores a size, and an event with isChecked false
        // changes nothing. The size goes into a plain field, so no rebind follows and the radios
        // are not updated from it.
        boolean dialogListener = true;
        JoystickPointerDialog.FloatingSizeState dialog;
        switch (sourceId) {
            case 1:
                dialog = FloatingSizeBinding.this.dialog;
                dialogListener = (dialog != null ? 1 : 0) != 0;
                if (dialogListener && isChecked) {
                    // Example: a tap on the small radio delivers (1, true) and sets SMALL, while
                    // (1, false) returns here without a write.
                    dialog.pointerSize = CloneSettings.FloatingViewSize.SMALL;
                    return;
                }
                return;
            case 2:
                dialog = FloatingSizeBinding.this.dialog;
                dialogListener = (dialog != null ? 1 : 0) != 0;
                if (dialogListener) {
                    if (isChecked) {
                        dialog.pointerSize = CloneSettings.FloatingViewSize.LARGE;
                    }
                    return;
                }
                return;
            case 3:
                dialog = FloatingSizeBinding.this.dialog;
                dialogListener = (dialog != null ? 1 : 0) != 0;
                if (dialogListener) {
                    if (isChecked) {
                        dialog.pointerSize = CloneSettings.FloatingViewSize.MEDIUM;
                    }
                    return;
                }
                return;
            case 4:
                dialog = FloatingSizeBinding.this.dialog;
                dialogListener = (dialog != null ? 1 : 0) != 0;
                if (dialogListener) {
                    if (isChecked) {
                        dialog.pointerSize = CloneSettings.FloatingViewSize.HUGE;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void setDialog(@Nullable JoystickPointerDialog.FloatingSizeState dialog) {
        this.dialog = dialog;
        synchronized (this) {
            // Bit 4 lies in masks 12, 13 and 14, so the next pass refreshes every bound view from
            // the new state and moves both observable registrations to it.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds joystickPointer and slot 1 holds pointerOpacity, as registered in
        // executeBindings.
        switch (localFieldId) {
            case 0:
                return FloatingSizeBinding.this.onChangeAutoCheck(fieldId);
            case 1:
                return FloatingSizeBinding.this.onChangePercent(fieldId);
            default:
                return false;
        }
    }

    /**
     * The source id is not checked. Any click shows a new PointerColorDialog
     * built from the root view's context and pointerColor. Nothing happens while dialog is null.
     */
    @Override
    public final void onItemClicked(int sourceId) {
        JoystickPointerDialog.FloatingSizeState dialog = FloatingSizeBinding.this.dialog;
        boolean dialogListener = (dialog != null ? 1 : 0) != 0;
        if (dialogListener) {
            Context context = getRoot().getContext();
            Integer customPercent = dialog.pointerColor;
            new PointerColorDialog(dialog, context, customPercent).show();
        }
    }

    /**
     * Collects the values first, then applies them under the same masks, so a pass started by bit
     * 1 or bit 2 alone leaves the radios and overlay box untouched.
     */
    @Override
    public final void executeBindings() {
        String currentPercentValue = null;
        boolean autoCheckValue = false;
        boolean overlayValue = false;
        boolean isMediumValue = false;
        boolean isLargeValue = false;
        boolean isHugeValue = false;
        boolean isSmallValue = false;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the bits under the lock lets a change during this pass set fresh
            // bits and trigger another pass.
            this.dirtyFlags = 0;
        }
        JoystickPointerDialog.FloatingSizeState dialog = this.dialog;
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 13) != 0) {
                android.databinding.ObservableBoolean autoCheckState = null;
                if (dialog != null) {
                    autoCheckState = dialog.joystickPointer;
                }
                // Registering null clears slot 0, so a state without joystickPointer stops updates
                // from an earlier one.
                updateRegistration(0, autoCheckState);
                if (autoCheckState != null) {
                    autoCheckValue = autoCheckState.get();
                }
            }
            if ((dirtyFlags & 12) != 0) {
                CloneSettings.FloatingViewSize floatingViewSize = null;
                if (dialog != null) {
                    overlayValue = dialog.pointerShowInitially;
                    floatingViewSize = dialog.pointerSize;
                }
                // A null state or size leaves all four false, so no radio is checked; at most one
                // comparison can be true.
                isMediumValue = floatingViewSize == CloneSettings.FloatingViewSize.MEDIUM;
                isHugeValue = floatingViewSize == CloneSettings.FloatingViewSize.HUGE;
                isSmallValue = floatingViewSize == CloneSettings.FloatingViewSize.SMALL;
                isLargeValue = floatingViewSize == CloneSettings.FloatingViewSize.LARGE;
            }
            if ((dirtyFlags & 14) != 0) {
                android.databinding.ObservableInt percentState = null;
                if (dialog != null) {
                    percentState = dialog.pointerOpacity;
                }
                // Registering null clears slot 1 in the same way as slot 0.
                updateRegistration(1, percentState);
                // Example: pointerOpacity 75 gives "75%", and with no state or no field the text
                // reads "0%".
                StringBuilder append = new StringBuilder().append(Integer.toString(percentState != null ? percentState.get() : 0)).append('%');
                currentPercentValue = append.toString();
            }
        }
        if ((dirtyFlags & 13) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.autoCheckBox, autoCheckValue);
            // The size container is enabled only while joystickPointer is true, and a null state
            // disables it.
            this.sizeContainer.setEnabled(autoCheckValue);
        }
        if ((dirtyFlags & 8) != 0) {
            // Listeners are attached only on the first pass and reused afterwards.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.autoCheckBox, null, this.autoCheckListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.smallRadio, this.smallListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.largeRadio, this.largeListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mediumRadio, this.mediumListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.hugeRadio, this.hugeListener, null);
            this.closeButton.setOnClickListener(this.closeListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.overlayCheckBox, null, this.overlayCheckListener);
        }
        if ((dirtyFlags & 12) != 0) {
            // On the first pass the radio listeners were attached just above, so checking a radio
            // here fires onItemChecked, which writes the same size back into pointerSize.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.smallRadio, isSmallValue);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.largeRadio, isLargeValue);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mediumRadio, isMediumValue);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.hugeRadio, isHugeValue);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.overlayCheckBox, overlayValue);
        }
        if ((dirtyFlags & 14) != 0) {
            // Refreshes only when slot 1 or the state changed, or on the first pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.percentText, currentPercentValue);
        }
    }
}
