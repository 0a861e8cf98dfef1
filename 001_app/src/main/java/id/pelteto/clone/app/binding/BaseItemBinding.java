/*
 * Abstract data-binding base that holds the ToastFilterDialog.ToastFilterData model for
 * ItemBinding, which implements setModel to store the model, mark it dirty and schedule a rebind.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.ToastFilterDialog;

public abstract class BaseItemBinding
extends ViewDataBinding {
    protected ToastFilterDialog.ToastFilterData model;

    protected BaseItemBinding(android.databinding.DataBindingComponent e, View view, int n) {
        super(e, view, 1);
    }

    public abstract void setModel(@Nullable ToastFilterDialog.ToastFilterData model);
}
