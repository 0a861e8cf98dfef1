/*
 * Abstract data-binding base for a layout bound to a JoystickPointerDialog.FloatingSizeState; a
 * subclass keeps the state in dialog and rebinds from setDialog.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.JoystickPointerDialog;

public abstract class BaseFloatingSizeBinding extends ViewDataBinding {

    protected JoystickPointerDialog.FloatingSizeState dialog;

    protected BaseFloatingSizeBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // The slot count passed on is fixed at 2, and localFieldCount is not read.
        super(bindingComponent, root, 2);
    }

    public abstract void setDialog(@Nullable JoystickPointerDialog.FloatingSizeState dialog);
}
