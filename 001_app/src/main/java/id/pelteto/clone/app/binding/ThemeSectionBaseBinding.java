/*
 * Abstract data-binding base that holds an IncognitoModeDialog CheckOptionsState for a subclass;
 * the subclass implements setDialogState to accept a new state.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.IncognitoModeDialog.CheckOptionsState;

public abstract class ThemeSectionBaseBinding extends ViewDataBinding {

    protected CheckOptionsState mDialogState;

    protected ThemeSectionBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // Always passes two to the superclass as the number of observed-field slots.
        super(bindingComponent, root, 2);
    }

    public abstract void setDialogState(@Nullable CheckOptionsState dialogState);
}
