/*
 * Abstract data-binding base for the dialog bound to a HideWifiMacModel: it keeps the current
 * model in a protected field that the concrete CheckDialogBinding2 reads and replaces through
 * setModel.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.HideWifiMacDialog.HideWifiMacModel;

public abstract class BaseCheckDialogBinding extends ViewDataBinding {
    protected HideWifiMacModel model;
    protected BaseCheckDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root , int localFieldCount) {
        super(bindingComponent, root , 2);
    }
    public abstract void setModel(@Nullable HideWifiMacModel Model);
}
