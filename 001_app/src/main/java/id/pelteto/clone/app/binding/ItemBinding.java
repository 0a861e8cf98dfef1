/*
 * Two-way binds a toast filter form to a ToastFilterDialog.ToastFilterData model: a checkbox
 * mirrors the observable blockAllToasts flag and a text field mirrors the plain toastFilter
 * string. setModel, onFieldChange and the constructor set bits in dirtyFlags under the object's
 * lock. executeBindings takes and clears those bits, then refreshes only the matching views. The
 * inverse listeners built in the constructor, and attached on the first bind, copy user input back
 * into the current model.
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

import id.pelteto.clone.app.dialog.ToastFilterDialog;

public final class ItemBinding
extends BaseItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private android.databinding.InverseBindingListener textListener;
    @NonNull
    private final LinearLayout container;
    private android.databinding.InverseBindingListener checkedListener;
    // Dirty bits: 1 block all toasts, 2 model, 4 initial bind.
    private long dirtyFlags = -1;
    @NonNull
    private final CheckBox checkBox;
    @NonNull
    private final EditText editText;
    @NonNull
    private final ScrollView scrollView;

    @Override
    public final void setModel(@Nullable ToastFilterDialog.ToastFilterData model) {
        this.model = model;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long l;
        // Snapshot and clear under the lock; changes arriving during the pass set new bits for
        // another pass.
        synchronized (this) {
            l = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToastFilterDialog.ToastFilterData model = this.model;
        boolean blockAllToasts = false;
        String filter = null;
        int editTextVisibility = View.VISIBLE;
        // Mask 7 means any change, so blockAllToasts is reread and re-registered every pass, but
        // toastFilter only when mask 6 (model or initial bind) matches: a checkbox change alone
        // gives l = 1, 6 & 1 is 0, and the text field keeps what was typed.
        if ((7 & l) != 0) {
            android.databinding.ObservableBoolean blockAllToasts2 = null;
            if (model != null) {
                blockAllToasts2 = model.blockAllToasts;
            }
            // Slot 0 is the index that onFieldChange(int, Object, int) maps to bit 1.
            this.updateRegistration(0, blockAllToasts2);
            if (blockAllToasts2 != null) {
                blockAllToasts = blockAllToasts2.get();
            }
            if ((7 & l) != 0) {
                if (blockAllToasts) {
                    l |= l | 16;
                } else {
                    l |= l | 8;
                }
            }
            // Blocking all toasts hides the container. Otherwise it stays visible.
            if (blockAllToasts) {
                editTextVisibility = View.GONE;
            }
            if ((l & 6) != 0 && model != null) {
                filter = model.toastFilter;
            }
        }
        // With a null model or null flag, blockAllToasts stays false, so the box is cleared and
        // the container shown.
        if ((7 & l) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, blockAllToasts);
            this.container.setVisibility(editTextVisibility);
        }
        // Bit 4 is set only by the constructor, so both listeners are attached once.
        if ((4 & l) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, null, this.checkedListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, this.textListener);
        }
        if ((6 & l) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, filter);
        }
    }

    /**
     * mapBindings returns the 4 bound views by binding index for the private constructor.
     */
    public ItemBinding(@Nullable android.databinding.DataBindingComponent component, @NonNull View root) throws Throwable {
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemBinding(android.databinding.DataBindingComponent component, View array, Object[] textView) {
        // One observable slot, used for blockAllToasts.
        super(component, array, 1);
        // Writes the checkbox state into blockAllToasts; set() notifies slot 0, sets bit 1, and
        // the rebind then hides or shows the container.
        this.checkedListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean aCheckBoxBoolean = ItemBinding.this.checkBox.isChecked();
                ToastFilterDialog.ToastFilterData model = ItemBinding.this.model;
                if ((model != null ? 1 : 0) != 0) {
                    android.databinding.ObservableBoolean blockAllToasts2 = model.blockAllToasts;
                    if ((blockAllToasts2 != null ? 1 : 0) != 0) {
                        blockAllToasts2.set(aCheckBoxBoolean);
                    }
                }
            }
        };
        // Writes the typed text into the plain toastFilter field, which sends no notification, so
        // no rebind follows.
        this.textListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String aEditTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(ItemBinding.this.editText);
                ToastFilterDialog.ToastFilterData model = ItemBinding.this.model;
                if ((model != null ? 1 : 0) != 0) {
                    model.toastFilter = aEditTextString;
                }
            }
        };
        // Casts follow binding indexes: 0 ScrollView, 1 checkbox, 2 container, 3 text field.
        this.scrollView = (ScrollView) textView[0];
        this.scrollView.setTag(null);
        this.checkBox = (CheckBox) textView[1];
        this.checkBox.setTag(null);
        this.container = (LinearLayout) textView[2];
        this.container.setTag(null);
        this.editText = (EditText) textView[3];
        this.editText.setTag(null);
        this.setRootTag(array);
        // Replaces the starting -1 with bit 4 alone; masks 7, 6 and 4 all include it, so the first
        // pass sets every view and attaches the listeners.
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int n, Object o, int n2) {
        switch (n) {
            default: {
                return false;
            }
            case 0: {
                return this.rhStatus(n2);
            }
        }
    }

    /**
     * Only a change with field id 0 sets bit 1 and asks for a rebind.
     */
    private boolean rhStatus(int nonMatched) {
        if (nonMatched == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

}
