/*
 * Keeps a package-name edit box and three warning labels in step with a CustomPackageNameState.
 * Setting a state, or a change in one of its three ObservableBooleans, sets a dirty bit and
 * requests a rebind. executeBindings then clears the bits and touches only the views whose bits
 * were set. Typing flows the other way through packageNameListener, which writes the text straight
 * into the state's plain packageName field, so no rebind follows it.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import id.pelteto.clone.app.dialog.CustomPackageNameDialog.CustomPackageNameState;

/**
 * Binds state.packageName two ways to the input box and shows one warning per flag: invalidFormat
 * (slot 0), lengthChanged (slot 1), differsFromOriginal (slot 2). Dirty bits: 1, 2, 4 the slots, 8
 * a new state, 16 the first pass.
 */
public final class PageStateBindingImpl extends PageStateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Attached as the edit box's text watcher on the first pass only. With no state set, the typed
     * text is dropped; with a state, the field is assigned directly, so no dirty bit is set and no
     * view is refreshed.
     */
    private InverseBindingListener packageNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(packageNameEdit);
            CustomPackageNameState state = PageStateBindingImpl.this.state;
            if (state != null) {
                state.packageName = text;
            }
        }
    };
    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText packageNameEdit;
    @NonNull
    private final TextView formatWarning;
    @NonNull
    private final TextView lengthWarning;
    @NonNull
    private final TextView differsWarning;
    /**
     * Starts at -1, but the constructor overwrites it with 16. Every mask below includes 16, so
     * the first pass touches every view.
     */
    private long mDirtyFlags = -1L;

    public PageStateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PageStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots, one per warning flag; the slot numbers are the localFieldId
        // values that come back to onFieldChange.
        super(bindingComponent, root, 3);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.packageNameEdit = (EditText) bindings[1];
        this.packageNameEdit.setTag(null);
        this.formatWarning = (TextView) bindings[2];
        this.formatWarning.setTag(null);
        this.lengthWarning = (TextView) bindings[3];
        this.lengthWarning.setTag(null);
        this.differsWarning = (TextView) bindings[4];
        this.differsWarning.setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setState(@Nullable CustomPackageNameState state) {
        this.state = state;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Slot 0, 1 or 2 becomes bit 1, 2 or 4. For example, a change to lengthChanged (slot
            // 1) sets 2, so the next pass refreshes only lengthWarning: 2 & 26 is non-zero, while
            // 2 & 24 is 0, so the text is left alone.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Bits are read and cleared under the lock, so a change that arrives mid-pass sets
            // fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CustomPackageNameState state = this.state;
        String packageName = null;
        boolean badFormat = false;
        boolean lengthChanged = false;
        boolean differs = false;
        // 24 is the new-state bit plus the first-pass bit, so the text is re-read only then and
        // never on a flag change.
        if ((dirtyFlags & 24L) != 0 && state != null) {
            packageName = state.packageName;
        }
        if ((dirtyFlags & 25L) != 0) {
            ObservableBoolean invalidFormat = state != null ? state.invalidFormat : null;
            // Re-registers slot 0 on the current state's observable and drops the registration
            // held for any earlier state. With a null state, every warning resolves to false and
            // is hidden.
            updateRegistration(0, invalidFormat);
            badFormat = invalidFormat != null && invalidFormat.get();
        }
        if ((dirtyFlags & 26L) != 0) {
            ObservableBoolean lengthChangedField = state != null ? state.lengthChanged : null;
            updateRegistration(1, lengthChangedField);
            lengthChanged = lengthChangedField != null && lengthChangedField.get();
        }
        if ((dirtyFlags & 28L) != 0) {
            ObservableBoolean differsFromOriginal = state != null ? state.differsFromOriginal : null;
            updateRegistration(2, differsFromOriginal);
            differs = differsFromOriginal != null && differsFromOriginal.get();
        }
        if ((dirtyFlags & 24L) != 0) {
            TextViewBindingAdapter.setText(this.packageNameEdit, packageName);
        }
        if ((dirtyFlags & 16L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.packageNameEdit, null, null, null, this.packageNameListener);
        }
        if ((dirtyFlags & 25L) != 0) {
            this.formatWarning.setVisibility(badFormat ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 26L) != 0) {
            this.lengthWarning.setVisibility(lengthChanged ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 28L) != 0) {
            this.differsWarning.setVisibility(differs ? View.VISIBLE : View.GONE);
        }
    }
}
