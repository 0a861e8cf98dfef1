/*
 * Base for a view binding whose variable, viewModel, holds a PaymentMethodSelection.
 * CardOptionsBinding implements setViewModel by storing the value and scheduling a rebind.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.PaymentMethodDialog.PaymentMethodSelection;

public abstract class ButtonRadioBinding extends ViewDataBinding {

    protected PaymentMethodSelection viewModel;

    protected ButtonRadioBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable PaymentMethodSelection viewModel);
}
