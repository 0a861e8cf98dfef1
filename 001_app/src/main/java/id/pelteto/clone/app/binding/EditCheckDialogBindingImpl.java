/*
 * Two-way binds a dialog with two text fields and a checkbox to a FakeCalculatorState. Both text
 * fields show and write the same code field. The checkbox, tied to enabled, decides which of the
 * two fields is visible. State changes arrive through onFieldChange as dirty bits, and
 * executeBindings refreshes only the views whose bits are set, while listeners installed on the
 * first pass copy user input back into the state.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.FakeCalculatorDialog;

public final class EditCheckDialogBindingImpl extends EditCheckDialogBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViews;

    /**
     * Writes the first field's text into code; the change is dropped when the state or code is
     * null.
     */
    private InverseBindingListener firstTextListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String code = TextViewBindingAdapter.getTextString(firstEdit);
            FakeCalculatorDialog.FakeCalculatorState state = data;

            if ((state != null ? true : false)) {
                ObservableField<String> mCode = state.code;

                if ((mCode != null ? true : false)) {
                    mCode.set(code);
                }
            }
        }
    };
    /**
     * Writes the second field's text into the same code field, so whichever field is visible feeds
     * the one value.
     */
    private InverseBindingListener secondTextListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String text = TextViewBindingAdapter.getTextString(secondEdit);
            FakeCalculatorDialog.FakeCalculatorState state = data;

            if ((state != null ? true : false)) {
                ObservableField<String> mCode = state.code;

                if ((mCode != null ? true : false)) {
                    mCode.set(text);
                }
            }
        }
    };
    /**
     * Copies the checkbox state into enabled, which swaps the visible field on the next rebind.
     */
    private InverseBindingListener checkListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean check = checkBox.isChecked();
            FakeCalculatorDialog.FakeCalculatorState state = data;

            if ((state != null ? true : false)) {
                ObservableBoolean enabled = state.enabled;

                if ((enabled != null ? true : false)) {
                    enabled.set(check);
                }
            }
        }
    };
    /**
     * Bits: 0x1 means code changed, 0x2 means enabled changed, 0x4 means a new state, and 0x8
     * means the first bind with listener setup. The masks 0xd and 0xe both include 0x4 and 0x8.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText firstEdit;
    @NonNull
    private final EditText secondEdit;
    @NonNull
    private final CheckBox checkBox;

    static {
        sIncludes = null;
        sViews = null;
    }

    public EditCheckDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root)
            throws Throwable {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViews));
    }

    private EditCheckDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        scrollView = (ScrollView)bindings[0];
        scrollView.setTag(null);
        firstEdit = (EditText)bindings[1];
        firstEdit.setTag(null);
        secondEdit = (EditText)bindings[2];
        secondEdit.setTag(null);
        checkBox = (CheckBox)bindings[3];
        checkBox.setTag(null);
        setRootTag(root);
        synchronized(this) {
            // Starting with 0x8 alone runs every branch on the first pass, since each mask
            // contains it.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the slot executeBindings registers to code, and 1 is the slot for enabled.
        switch (localFieldId) {
            case 0:
                return onFirstTextChanged(fieldId);
            case 1:
                return onSecondTextChanged(fieldId);
            default:
                return false;
        }
    }

    /**
     * A whole-value change of code (field id 0) sets 0x1, which refreshes both text fields through
     * the mask 0xd.
     */
    private boolean onFirstTextChanged(int fieldId) {

        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * A whole-value change of enabled sets 0x2, which reruns the visibility and checkbox updates
     * through the mask 0xe.
     */
    private boolean onSecondTextChanged(int fieldId) {

        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void setData(@Nullable FakeCalculatorDialog.FakeCalculatorState data) {
        // Bit 0x4 forces both fields to be re-registered against the new state and re-read.
        this.data = data;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);

        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copy and clear under the lock, so bits set during the bind wait for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FakeCalculatorDialog.FakeCalculatorState state = data;
        String code = null;
        boolean hasPinCode = false;
        int dirtyVisibility = View.VISIBLE;
        // Both visibility locals are applied only under 0xe, where they are recomputed, so their
        // starting values never reach a view.
        int dirtyVisibility2 = 0;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                // A null state registers nothing in slot 0 and leaves code null, which empties
                // both fields.
                ObservableField mCode = state != null ? state.code : null;
                updateRegistration(0, mCode);
                if ((mCode != null ? true : false)) {
                    code = (String)mCode.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                ObservableBoolean enabled = state != null ? state.enabled : null;
                updateRegistration(1, enabled);
                if ((enabled != null ? true : false)) {
                    hasPinCode = enabled.get();
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    if ((hasPinCode)) {
                        dirtyFlags |= 0x20L | 0x80L;
                    } else {
                        dirtyFlags |= 0x10L | 0x40L;
                    }
                }
                // the checkbox swaps which of the two fields is visible
                dirtyVisibility = (hasPinCode) ? android.view.View.GONE : android.view.View.VISIBLE;
                // Example: enabled true gives the first field GONE and the second VISIBLE; false,
                // or a null field, gives the reverse, since hasPinCode stays false.
                dirtyVisibility2 = (hasPinCode) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Both fields get the same value, so an edit in one shows in the other once code
            // notifies.
            TextViewBindingAdapter.setText(firstEdit, code);
            TextViewBindingAdapter.setText(secondEdit, code);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            firstEdit.setVisibility(dirtyVisibility);
            secondEdit.setVisibility(dirtyVisibility2);
            CompoundButtonBindingAdapter.setChecked(checkBox, hasPinCode);
        }
        // Listeners are attached once, on the initial 0x8 pass.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(firstEdit, null, null, null, firstTextListener);
            TextViewBindingAdapter.setTextWatcher(secondEdit, null, null, null, secondTextListener);

            CompoundButtonBindingAdapter.setListeners(checkBox, null, checkListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // True until the first executeBindings, since the constructor leaves 0x8 pending.
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
}
