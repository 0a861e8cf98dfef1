/*
 * Abstract binding base that keeps an EmailState in a protected field; concrete subclasses
 * implement setViewModel, which accepts null, to store it and refresh their views.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.PaymentEmailDialog.EmailState;

public abstract class PaymentEmailDialogBinding extends ViewDataBinding {

    protected EmailState viewModel;

    protected PaymentEmailDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable EmailState viewModel);
}
