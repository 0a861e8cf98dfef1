/*
 * Holds one VerificationCodeState and keeps its code ObservableField and an edit box equal in both
 * directions. setState and changes to the field set dirty bits and request a rebind.
 * executeBindings copies the field into the box, and the first pass also attaches codeListener for
 * the reverse path.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.VerificationCodeDialog;

/**
 * Binds the code box two ways to VerificationCodeState.code. Dirty bits: 0x1 code, 0x2 state
 * replaced, 0x4 first pass.
 */
public final class VerificationCodeInputBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText codeEditText;
    private VerificationCodeDialog.VerificationCodeState state;
    /**
     * Starts at -1, but the constructor replaces it with the first-pass bit alone before
     * requesting the first rebind.
     */
    private long dirtyFlags = -1;

    /**
     * Sets the observable, so the dialog hears every change; the rebind that follows leaves the
     * box alone because its text is already equal.
     */
    private final InverseBindingListener codeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (state != null) {
                state.code.set(TextViewBindingAdapter.getTextString(codeEditText));
            }
        }
    };

    public VerificationCodeInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private VerificationCodeInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, for the code field.
        super(bindingComponent, root, 1);
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        codeEditText = (EditText) bindings[1];
        codeEditText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setState(@Nullable VerificationCodeDialog.VerificationCodeState state) {
        // Bit 0x2 makes the next pass re-register slot 0 on the new state's code field, so the old
        // field stops triggering rebinds.
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 with field id 0 counts; anything else returns false and causes no rebind.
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
        // 0x7 includes every bit, so any cause refreshes the box. A null state unregisters slot 0
        // and shows null text.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<String> code = state != null ? state.code : null;
            updateRegistration(0, code);
            TextViewBindingAdapter.setText(codeEditText, code != null ? code.get() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached once; without it, typed text would never reach the state.
            TextViewBindingAdapter.setTextWatcher(codeEditText, null, null, null, codeListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock as the writers.
            return dirtyFlags != 0;
        }
    }
}
