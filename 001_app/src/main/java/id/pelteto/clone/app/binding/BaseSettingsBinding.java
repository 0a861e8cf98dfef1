/*
 * Abstract data-binding base for a layout bound to an EditDialogs.EditDialogViewModel; a subclass
 * stores it in dialog through setDialog and rebinds from it.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.EditDialogs;

public abstract class BaseSettingsBinding extends ViewDataBinding {

    protected EditDialogs.EditDialogViewModel dialog;

    protected BaseSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // The superclass always gets 4 observed slots, and localFieldCount is not read.
        super(bindingComponent, root, 4);
    }

    public abstract void setDialog(@Nullable EditDialogs.EditDialogViewModel dialog);
}
