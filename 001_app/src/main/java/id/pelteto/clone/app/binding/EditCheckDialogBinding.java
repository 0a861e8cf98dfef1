/*
 * Declares the binding contract for a dialog driven by a FakeCalculatorState; callers supply the
 * state through setData.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.FakeCalculatorDialog;

public abstract class EditCheckDialogBinding extends ViewDataBinding {

    protected FakeCalculatorDialog.FakeCalculatorState data;

    protected EditCheckDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // Two observable slots are passed to the parent, whatever localFieldCount holds.
        super(bindingComponent, root, 2);
    }

    public abstract void setData(@Nullable FakeCalculatorDialog.FakeCalculatorState data);
}
