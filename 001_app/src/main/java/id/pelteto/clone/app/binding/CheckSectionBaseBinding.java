/*
 * Abstract data-binding base that holds the IgnoreCrashesModel read by its subclass; the subclass
 * implements setDialogState, which stores the model and triggers a rebind.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.IgnoreCrashesDialog.IgnoreCrashesModel;

public abstract class CheckSectionBaseBinding extends ViewDataBinding {

    protected IgnoreCrashesModel mDialogState;

    protected CheckSectionBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // Always reserves two observed-field slots, matching slots 0 and 1 that
        // CheckSectionBinding registers.
        super(bindingComponent, root, 2);
    }

    public abstract void setDialogState(@Nullable IgnoreCrashesModel dialogState);
}
