/*
 * Abstract data-binding base for layouts driven by a PowerEventsModel. StartExitCheckBinding
 * extends it: setViewModel stores the model, which may be null, in the protected viewModel field,
 * and the subclass reads it while binding.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.PowerEventsDialog.PowerEventsModel;

public abstract class StartExitBaseBinding extends ViewDataBinding {

    protected PowerEventsModel viewModel;

    protected StartExitBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 2);
    }

    public abstract void setViewModel(@Nullable PowerEventsModel powerEventsModel);
}
