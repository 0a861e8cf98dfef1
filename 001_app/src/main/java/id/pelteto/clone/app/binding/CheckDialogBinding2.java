/*
 * Keeps two check boxes in step, both ways, with the ObservableBoolean fields hideMacAddress and
 * hideWifiInfo of a HideWifiMacModel. Model changes reach onFieldChange through registrations made
 * in executeBindings() and set dirty bits, and the next executeBindings() copies the values into
 * the boxes. User clicks run the inverse listeners, which write back into the same fields. Bits:
 * 0x1 hideMacAddress changed, 0x2 hideWifiInfo changed, 0x4 model replaced, 0x8 first full bind.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.HideWifiMacDialog.HideWifiMacModel;

public final class CheckDialogBinding2 extends BaseCheckDialogBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox primaryCheck;
    @NonNull
    private final CheckBox secondaryCheck;
    /**
     * Runs on each user toggle of primaryCheck and copies the state into hideMacAddress; with no
     * model or no field the click is not stored. The set then comes back through local field 0 as
     * bit 0x1, so the next bind updates whether secondaryCheck is enabled.
     */
    private android.databinding.InverseBindingListener primaryListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean value = CheckDialogBinding2.this.primaryCheck.isChecked();
            HideWifiMacModel modelValue = CheckDialogBinding2.this.model;
            if ((modelValue != null ? 1 : 0) != 0) {
                android.databinding.ObservableBoolean hideMacAddressValue = modelValue.hideMacAddress;
                if ((hideMacAddressValue != null ? 1 : 0) != 0) {
                    hideMacAddressValue.set(value);
                }
            }
        }
    };
    /**
     * Same round trip for secondaryCheck and hideWifiInfo, arriving back as bit 0x2.
     */
    private android.databinding.InverseBindingListener secondaryListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean value = CheckDialogBinding2.this.secondaryCheck.isChecked();
            HideWifiMacModel modelValue = CheckDialogBinding2.this.model;
            if ((modelValue != null ? 1 : 0) != 0) {
                android.databinding.ObservableBoolean hideWifiInfoValue = modelValue.hideWifiInfo;
                if ((hideWifiInfoValue != null ? 1 : 0) != 0) {
                    hideWifiInfoValue.set(value);
                }
            }
        }
    };
    private long dirtyFlags = -1;

    public CheckDialogBinding2(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // mapBindings finds three views in the layout, giving bindings[0..2] as scrollView,
        // primaryCheck and secondaryCheck.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CheckDialogBinding2(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.primaryCheck = (CheckBox) bindings[1];
        this.primaryCheck.setTag(null);
        this.secondaryCheck = (CheckBox) bindings[2];
        this.secondaryCheck.setTag(null);
        setRootTag(root);
        synchronized(this) {
            // Bit 0x8 alone still matches the 0xd and 0xe masks, so the first executeBindings()
            // reads both fields and also attaches the listeners.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0, the id an ObservableBoolean reports when its value is set, marks the field
     * dirty; returning true lets the base class schedule a rebind.
     */
    private boolean onPrimaryChanged(int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    this.dirtyFlags |= 0x1;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSecondaryChanged(int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    this.dirtyFlags |= 0x2;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setModel(@Nullable HideWifiMacModel Model) {
        this.model = Model;
        synchronized(this) {
            this.dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPrimaryChanged(fieldId);
            case 1 :
                return onSecondaryChanged(fieldId);
        }
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final void executeBindings() {
        // Takes and clears the bits under the lock, so a change that arrives during this pass sets
        // bits for the next pass instead of being dropped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HideWifiMacModel modelValue = this.model;
        boolean modelHideMacAddressValue = false;
        boolean modelHideWifiInfoValue = false;
        boolean javaLangObjectHideWifiInfoValue = false;
        if ((dirtyFlags & 0xf) != 0) {
            if ((dirtyFlags & 0xd) != 0) {
                android.databinding.ObservableBoolean hideMacAddressValue = modelValue != null ? modelValue.hideMacAddress : null;
                // updateRegistration drops the previous listener in slot 0 and listens to this
                // field instead; a null field just drops it.
                updateRegistration(0, hideMacAddressValue);
                modelHideMacAddressValue = hideMacAddressValue != null ? hideMacAddressValue.get() : false;
            }
            // Example: after hideWifiInfo alone changes, dirtyFlags is 0x2; 0x2 & 0xd is 0, so
            // primaryCheck and the enabled state of secondaryCheck are left alone and only
            // secondaryCheck's checked state is rebound.
            if ((dirtyFlags & 0xe) != 0) {
                android.databinding.ObservableBoolean hideWifiInfoValue = modelValue != null ? modelValue.hideWifiInfo : null;
                updateRegistration(1, hideWifiInfoValue);
                modelHideWifiInfoValue = hideWifiInfoValue != null ? hideWifiInfoValue.get() : false;
                javaLangObjectHideWifiInfoValue = modelHideWifiInfoValue;
            }
        }
        // The secondary option is only available while the primary one is checked
        if ((dirtyFlags & 0xd) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.primaryCheck, modelHideMacAddressValue);
            this.secondaryCheck.setEnabled(modelHideMacAddressValue);
        }
        if ((dirtyFlags & 0x8) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.primaryCheck, null, this.primaryListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.secondaryCheck, null, this.secondaryListener);
        }
        if ((dirtyFlags & 0xe) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondaryCheck, javaLangObjectHideWifiInfoValue);
        }
    }
}
