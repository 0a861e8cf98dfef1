/*
 * Keeps a password form in step with a PasswordState held in the inherited dialog field. Each of
 * the four observables has its own slot and dirty bit, and executeBindings updates only the views
 * whose own bit, the new-state bit or the first-pass bit is set. Five inverse listeners, attached
 * once on the first pass, write user edits back: both password boxes go through setPassword, and
 * each check box goes into its own ObservableBoolean. Both boxes are set from the same password,
 * so typing into one updates the observable, and the following pass copies the text into the
 * other.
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
import id.pelteto.clone.app.dialog.PasswordProtectDialog.PasswordState;

/**
 * Binds a PasswordState: the password to a hidden and a plain text box (the show-password box,
 * enabled, picks which one is visible), stealth and askOnlyOnce to two check boxes. Dirty bits: 1
 * password (slot 0), 2 enabled (slot 1), 4 stealth (slot 2), 8 askOnlyOnce (slot 3), 16 a new
 * dialog state, 32 the first pass.
 */
public final class ScrollFormBinding extends ListDialogBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private InverseBindingListener hiddenPasswordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            setPassword(TextViewBindingAdapter.getTextString(hiddenPasswordEdit));
        }
    };

    private InverseBindingListener shownPasswordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            setPassword(TextViewBindingAdapter.getTextString(shownPasswordEdit));
        }
    };

    /**
     * Writes the show-password box's state into enabled. The bit-2 pass that follows swaps which
     * password box is visible.
     */
    private InverseBindingListener showPasswordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            PasswordState dialog = ScrollFormBinding.this.dialog;
            if (dialog != null && dialog.enabled != null) {
                dialog.enabled.set(showPasswordCheckBox.isChecked());
            }
        }
    };

    private InverseBindingListener stealthListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            PasswordState dialog = ScrollFormBinding.this.dialog;
            if (dialog != null && dialog.stealth != null) {
                dialog.stealth.set(stealthCheckBox.isChecked());
            }
        }
    };

    private InverseBindingListener askOnlyOnceListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            PasswordState dialog = ScrollFormBinding.this.dialog;
            if (dialog != null && dialog.askOnlyOnce != null) {
                dialog.askOnlyOnce.set(askOnlyOnceCheckBox.isChecked());
            }
        }
    };
    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText hiddenPasswordEdit;
    @NonNull
    private final EditText shownPasswordEdit;
    @NonNull
    private final CheckBox showPasswordCheckBox;
    @NonNull
    private final CheckBox stealthCheckBox;
    @NonNull
    private final CheckBox askOnlyOnceCheckBox;
    /**
     * Overwritten with 32 in the constructor; every mask below includes 32, so the first pass sets
     * every view.
     */
    private long mDirtyFlags = -1L;

    public ScrollFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ScrollFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots: password is 0, enabled is 1, stealth is 2 and askOnlyOnce is 3.
        super(bindingComponent, root, 4);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.hiddenPasswordEdit = (EditText) bindings[1];
        this.hiddenPasswordEdit.setTag(null);
        this.shownPasswordEdit = (EditText) bindings[2];
        this.shownPasswordEdit.setTag(null);
        this.showPasswordCheckBox = (CheckBox) bindings[3];
        this.showPasswordCheckBox.setTag(null);
        this.stealthCheckBox = (CheckBox) bindings[4];
        this.stealthCheckBox.setTag(null);
        this.askOnlyOnceCheckBox = (CheckBox) bindings[5];
        this.askOnlyOnceCheckBox.setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 32L;
        }
        requestRebind();
    }

    /**
     * Shared by both password listeners. With no state, or no password field, the text is dropped.
     * Otherwise set() fires slot 0, and the next pass writes the text to both boxes, leaving the
     * box typed in unchanged because its text already matches.
     */
    private void setPassword(String password) {
        PasswordState dialog = this.dialog;
        if (dialog != null && dialog.password != null) {
            dialog.password.set(password);
        }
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
    public void setDialog(@Nullable PasswordState dialog) {
        this.dialog = dialog;
        synchronized (this) {
            mDirtyFlags |= 16L;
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
            // Slot n becomes bit 1 << n. For example, stealth (slot 2) gives 4; 4 & 52 is non-zero
            // and 4 & 49, 4 & 50 and 4 & 56 are all 0, so only stealthCheckBox is updated on the
            // next pass.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are swapped out under the lock, so changes made during the pass mark a later pass
        // rather than being cleared.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PasswordState dialog = this.dialog;
        String password = null;
        boolean showPassword = false;
        boolean stealth = false;
        boolean askOnlyOnce = false;
        // 49 is 1 + 16 + 32: the password bit, a new state or the first pass.
        if ((dirtyFlags & 49L) != 0) {
            ObservableField<String> passwordField = dialog != null ? dialog.password : null;
            // Passing null when the state or the field is missing drops any earlier registration
            // in that slot, so an old state no longer triggers rebinds.
            updateRegistration(0, passwordField);
            if (passwordField != null) {
                password = passwordField.get();
            }
        }
        if ((dirtyFlags & 50L) != 0) {
            ObservableBoolean enabled = dialog != null ? dialog.enabled : null;
            updateRegistration(1, enabled);
            showPassword = enabled != null && enabled.get();
        }
        if ((dirtyFlags & 52L) != 0) {
            ObservableBoolean stealthField = dialog != null ? dialog.stealth : null;
            updateRegistration(2, stealthField);
            stealth = stealthField != null && stealthField.get();
        }
        if ((dirtyFlags & 56L) != 0) {
            ObservableBoolean askOnlyOnceField = dialog != null ? dialog.askOnlyOnce : null;
            updateRegistration(3, askOnlyOnceField);
            askOnlyOnce = askOnlyOnceField != null && askOnlyOnceField.get();
        }
        if ((dirtyFlags & 49L) != 0) {
            TextViewBindingAdapter.setText(this.hiddenPasswordEdit, password);
            TextViewBindingAdapter.setText(this.shownPasswordEdit, password);
        }
        if ((dirtyFlags & 50L) != 0) {
            // Exactly one of the two boxes is visible: when showPassword is true the plain box is
            // shown and the hidden one is gone, and when it is false the reverse holds.
            this.hiddenPasswordEdit.setVisibility(showPassword ? View.GONE : View.VISIBLE);
            this.shownPasswordEdit.setVisibility(showPassword ? View.VISIBLE : View.GONE);
            // Mirrors enabled onto the check box, so a change made in code is shown on screen.
            // When the box is already in that state, setChecked does nothing, so the box's
            // listener does not fire again.
            CompoundButtonBindingAdapter.setChecked(this.showPasswordCheckBox, showPassword);
        }
        if ((dirtyFlags & 52L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.stealthCheckBox, stealth);
        }
        if ((dirtyFlags & 56L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.askOnlyOnceCheckBox, askOnlyOnce);
        }
        if ((dirtyFlags & 32L) != 0) {
            // Attached only on the first pass; without these listeners, user edits would never
            // reach the state.
            TextViewBindingAdapter.setTextWatcher(this.hiddenPasswordEdit, null, null, null, this.hiddenPasswordListener);
            TextViewBindingAdapter.setTextWatcher(this.shownPasswordEdit, null, null, null, this.shownPasswordListener);
            CompoundButtonBindingAdapter.setListeners(this.showPasswordCheckBox, null, this.showPasswordListener);
            CompoundButtonBindingAdapter.setListeners(this.stealthCheckBox, null, this.stealthListener);
            CompoundButtonBindingAdapter.setListeners(this.askOnlyOnceCheckBox, null, this.askOnlyOnceListener);
        }
    }
}
