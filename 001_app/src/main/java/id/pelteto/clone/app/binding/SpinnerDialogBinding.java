/*
 * Declares the binding contract for a dialog backed by a DurationState, reserving one observable
 * slot in the parent, which the implementation uses for the state itself.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.DurationDialog;

public abstract class SpinnerDialogBinding extends ViewDataBinding {

    protected DurationDialog.DurationState data;

    protected SpinnerDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 1);
    }

    public abstract void setData(@Nullable DurationDialog.DurationState data);
}
