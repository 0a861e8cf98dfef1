/*
 * Declares the binding contract for a dialog backed by a FlipIconState, reserving two observable
 * slots in the parent; implementations supply setData to attach the state.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.FlipIconDialog;

public abstract class EmptyDialogBinding extends ViewDataBinding {

    protected FlipIconDialog.FlipIconState data;

    protected EmptyDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 2);
    }

    public abstract void setData(@Nullable FlipIconDialog.FlipIconState data);
}
