/*
 * Base for a layout bound to a UsbEventsState. It holds that state for subclasses and declares
 * setState for them to implement.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;
import id.pelteto.clone.app.dialog.UsbEventsDialog.UsbEventsState;

public abstract class TwoCheckBoxBinding extends ViewDataBinding {

    protected UsbEventsState state;

    protected TwoCheckBoxBinding(DataBindingComponent bindingComponent, View root, int localFieldId) {
        // Zero observable slots, so the state is not watched.
        super(bindingComponent, root, 0);
    }

    public abstract void setState(@Nullable UsbEventsState State);

}
