/*
 * Abstract base that keeps an AntiMemoryThrashingSettings for a binding and leaves setDialog to
 * subclasses. Its constructor passes zero observable slots to ViewDataBinding, whatever
 * localFieldCount holds, so a subclass has no slot for updateRegistration.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.AntiMemoryThrashingDialog;

public abstract class OptionDialogBindingBase extends ViewDataBinding {
    protected AntiMemoryThrashingDialog.AntiMemoryThrashingSettings dialog;

    protected OptionDialogBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 0);
    }

    public abstract void setDialog(@Nullable AntiMemoryThrashingDialog.AntiMemoryThrashingSettings dialog);
}
