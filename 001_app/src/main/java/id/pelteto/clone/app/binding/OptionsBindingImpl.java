/*
 * Keeps one check box and one text box inside a scroll view in step with a DeviceLockState.
 * setOptions stores the object and requests a rebind. executeBindings copies thisDevice and
 * identifiers into the views, and on the first pass it attaches two listeners that write user
 * changes straight back into those same fields. The fields are not observable, so a change made to
 * them elsewhere does not by itself mark this binding dirty.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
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
import id.pelteto.clone.app.dialog.DeviceLockDialog.DeviceLockState;

/**
 * Binds a DeviceLockState two ways: thisDevice to the check box, identifiers to the text box. Both
 * are plain fields, so bit 1 (new options object) and bit 2 (first pass) are the only triggers.
 */
public final class OptionsBindingImpl extends OptionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Runs when the box's checked state changes. While options is null, the new state stays only
     * in the view.
     */
    private InverseBindingListener checkListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = checkBox.isChecked();
            DeviceLockState options = OptionsBindingImpl.this.options;
            if (options != null) {
                options.thisDevice = checked;
            }
        }
    };

    /**
     * Copies the box's text into identifiers on each text change. It is skipped while options is
     * null.
     */
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(editText);
            DeviceLockState options = OptionsBindingImpl.this.options;
            if (options != null) {
                options.identifiers = text;
            }
        }
    };
    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox checkBox;
    @NonNull
    private final EditText editText;
    /**
     * Starts with every bit set until the constructor replaces it with 2.
     */
    private long mDirtyFlags = -1L;

    public OptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private OptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since neither bound value is observable.
        super(bindingComponent, root, 0);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.checkBox = (CheckBox) bindings[1];
        this.checkBox.setTag(null);
        this.editText = (EditText) bindings[2];
        this.editText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 2 also falls inside mask 3, so the first pass fills both views and attaches both
            // listeners.
            mDirtyFlags = 2L;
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
    public void setOptions(@Nullable DeviceLockState options) {
        this.options = options;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        DeviceLockState options = this.options;
        boolean thisDevice = false;
        String identifiers = null;
        // With options null, thisDevice stays false and identifiers stays null, so the box is
        // unchecked and the text box gets null text.
        if (((dirtyFlags & 3L) != 0) && (options != null)) {
            thisDevice = options.thisDevice;
            identifiers = options.identifiers;
        }
        if ((dirtyFlags & 3L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, thisDevice);
            TextViewBindingAdapter.setText(this.editText, identifiers);
        }
        // Listeners go on only once. Each one reads options when it fires, so replacing options
        // later needs no new listeners.
        if ((dirtyFlags & 2L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, null, this.checkListener);
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, this.textListener);
        }
    }
}
