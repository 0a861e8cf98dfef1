/*
 * Abstract data-binding base for a view showing a ClearCacheDialog.ClearCacheState: subclasses
 * keep the model given to setDialogModel in dialogModel and read it when bindings run, and the
 * base always gets three observed slots.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.ClearCacheDialog;

public abstract class BaseSettingsBinding2 extends ViewDataBinding {
    protected ClearCacheDialog.ClearCacheState dialogModel;

    protected BaseSettingsBinding2(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 3);
    }


    public abstract void setDialogModel(@Nullable ClearCacheDialog.ClearCacheState dialogModel);

}
