/*
 * Binds a checkbox row layout that carries no variables. It finds two text views and a checkbox by
 * id and passes them to the parent. With nothing to update, executeBindings only clears the
 * pending flag.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.R;

public final class CheckItemBinding extends CheckBoxTextBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long dirtyFlags = -1;
    @NonNull
    private final ScrollView scrollView;

    static {
        sIncludes = null;
        // Maps each view id to the slot that mapBindings fills; the constructor reads slots 1 to 3
        // as the two text views and the checkbox, and slot 0 as the root scroll view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text1, 1);
        sViewsWithIds.put(R.id.text2, 2);
        sViewsWithIds.put(R.id.checkbox, 3);
    }

    public CheckItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root)
            throws Throwable {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CheckItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CheckBox)bindings[3], (TextView)bindings[1], (TextView)bindings[2]);
        scrollView = (ScrollView)bindings[0];
        scrollView.setTag(null);
        setRootTag(root);
        synchronized(this) {
            // One pending bit keeps hasPendingBindings true until the first executeBindings clears
            // it.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
}
