/*
 * Keeps one EditText and the buttons string of an AutoPressButtonsState in step. setState marks
 * the state dirty and schedules executeBindings, which writes the string into the box. Edits flow
 * back through a text watcher installed on the first pass. The state is a plain object that is not
 * observed, so only setState or the first pass push text to the view.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.AutoPressButtonsDialog;

/**
 * Binds the button list text two ways to AutoPressButtonsState.buttons. Dirty bits: 0x1 state
 * replaced, 0x2 first pass.
 */
public final class AutoPressButtonsDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText buttonsEditText;
    private AutoPressButtonsDialog.AutoPressButtonsState state;
    private long dirtyFlags = -1;

    /**
     * Copies the text into the state without notifying, so typing does not rebind.
     */
    private final InverseBindingListener buttonsListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (state != null) {
                state.buttons = TextViewBindingAdapter.getTextString(buttonsEditText);
            }
        }
    };

    public AutoPressButtonsDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped: index 0 is the scroll view root and index 1 is the text box.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AutoPressButtonsDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observed slots, which is why onFieldChange never reports a change.
        super(bindingComponent, root, 0);
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        buttonsEditText = (EditText) bindings[1];
        buttonsEditText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Overwrites the initial -1 so that only the first-pass bit is set.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public void setState(@Nullable AutoPressButtonsDialog.AutoPressButtonsState state) {
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so a setState made during binding
            // leaves its bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs for a new state or on the first pass. A null state clears the box.
            TextViewBindingAdapter.setText(buttonsEditText, state != null ? state.buttons : null);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The watcher is attached only on the first pass; later passes leave it in place.
            TextViewBindingAdapter.setTextWatcher(buttonsEditText, null, null, null, buttonsListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
