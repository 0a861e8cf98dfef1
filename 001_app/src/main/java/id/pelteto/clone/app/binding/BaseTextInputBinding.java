/*
 * Abstract data-binding base for a layout bound to a LaunchFromBrowserDialog.TextInputState; a
 * subclass stores it in dialog through setDialog.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.LaunchFromBrowserDialog;

public abstract class BaseTextInputBinding extends ViewDataBinding {

    protected LaunchFromBrowserDialog.TextInputState dialog;

    protected BaseTextInputBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // The slot count is fixed at 2, and localFieldCount is not read.
        super(bindingComponent, root, 2);
    }

    public abstract void setDialog(@Nullable LaunchFromBrowserDialog.TextInputState dialog);
}
