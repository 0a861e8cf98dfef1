/*
 * Abstract base for a binding that keeps a DeviceLockState in the protected options field, which a
 * subclass's setOptions fills. The constructor passes localFieldCount straight to ViewDataBinding.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.DeviceLockDialog.DeviceLockState;

public abstract class OptionsBinding extends ViewDataBinding {

    protected DeviceLockState options;

    protected OptionsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setOptions(@Nullable DeviceLockState options);
}
