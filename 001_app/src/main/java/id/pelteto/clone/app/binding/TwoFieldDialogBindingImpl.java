/*
 * Binds two text fields to the start and stop task names of the dialog state. Nothing is observed,
 * so the fields are refreshed only by the first bind or by setData. After that, two text listeners
 * copy each edit straight into the state's fields.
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

import id.pelteto.clone.app.dialog.ExecuteTaskerTasksDialog;

public final class TwoFieldDialogBindingImpl extends TwoFieldDialogBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViews;

    /**
     * Writes the first field's text into startTaskName with no notification; a null state drops
     * the edit.
     */
    private InverseBindingListener firstListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String first = TextViewBindingAdapter.getTextString(firstEdit);
            ExecuteTaskerTasksDialog.TaskerTasksState state = data;

            if ((state != null ? true : false)) {
                state.startTaskName = first;
            }
        }
    };
    /**
     * Same for the second field and stopTaskName.
     */
    private InverseBindingListener secondListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String second = TextViewBindingAdapter.getTextString(secondEdit);
            ExecuteTaskerTasksDialog.TaskerTasksState state = data;

            if ((state != null ? true : false)) {
                state.stopTaskName = second;
            }
        }
    };

    /**
     * Bits: 0x1 means a new state from setData, and 0x2 means the first bind, which also installs
     * the listeners.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText firstEdit;
    @NonNull
    private final EditText secondEdit;

    static {
        sIncludes = null;
        sViews = null;
    }

    public TwoFieldDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root)
            throws Throwable {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViews));
    }

    private TwoFieldDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        scrollView = (ScrollView)bindings[0];
        scrollView.setTag(null);
        firstEdit = (EditText)bindings[1];
        firstEdit.setTag(null);
        secondEdit = (EditText)bindings[2];
        secondEdit.setTag(null);
        setRootTag(root);
        synchronized(this) {
            // Only 0x2 is pending at first, which fills both fields and attaches the listeners in
            // one pass.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so field changes never request a rebind.
        return false;
    }

    @Override
    public final void setData(@Nullable ExecuteTaskerTasksDialog.TaskerTasksState data) {
        this.data = data;
        synchronized(this) {
            // 0x1 makes the next rebind copy the new state's names into both fields.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);

        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ExecuteTaskerTasksDialog.TaskerTasksState state = data;
        String dataStartTaskName = null;
        String dataStopTaskName = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if ((((dirtyFlags & 0x3L) != 0)) && (state != null ? true : false)) {
                dataStopTaskName = state.stopTaskName;
                dataStartTaskName = state.startTaskName;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null state, or a first bind before setData, leaves both names null and the fields
            // empty.
            TextViewBindingAdapter.setText(firstEdit, dataStartTaskName);
            TextViewBindingAdapter.setText(secondEdit, dataStopTaskName);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Runs only on the 0x2 pass, so the listeners are attached once.
            TextViewBindingAdapter.setTextWatcher(firstEdit, null, null, null, firstListener);
            TextViewBindingAdapter.setTextWatcher(secondEdit, null, null, null, secondListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Pending until the first executeBindings, because the constructor leaves 0x2 set.
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
}
