/*
 * Abstract data-binding base for the headphones-events dialog: it keeps the current
 * HeadphonesEventsModel in a protected field, which RadioDialogBinding reads in executeBindings()
 * and in its checked-change callbacks.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.HeadphonesEventsDialog.HeadphonesEventsModel;

public abstract class BaseRadioDialogBinding extends ViewDataBinding {
    protected HeadphonesEventsModel model;
    protected BaseRadioDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root , int localFieldCount) {
        super(bindingComponent, root , 2);
    }
    public abstract void setModel(@Nullable HeadphonesEventsModel Model);
}
