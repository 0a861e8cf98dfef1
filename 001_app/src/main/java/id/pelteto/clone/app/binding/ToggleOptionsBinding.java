/*
 * Base for a layout bound to a DoNotDisturbState. It holds that state for subclasses and declares
 * setState for them to implement.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;
import id.pelteto.clone.app.dialog.DoNotDisturbControlsDialog.DoNotDisturbState;

public abstract class ToggleOptionsBinding extends ViewDataBinding {

    protected DoNotDisturbState state;
    
    protected ToggleOptionsBinding(DataBindingComponent bindingComponent, View root, int localFieldId) {
        // No observable slots: the state is not watched for changes.
        super(bindingComponent, root, 0);
    }

    public abstract void setState(@Nullable DoNotDisturbState State);
    
}
