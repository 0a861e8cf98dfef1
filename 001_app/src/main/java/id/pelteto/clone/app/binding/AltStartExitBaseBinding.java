/*
 * Abstract data-binding base for a layout driven by a RedirectExternalStorageModel. It keeps the
 * bound model in a protected field that subclasses read while binding, and it requires them to
 * implement setViewModel, which accepts null.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.RedirectExternalStorageDialog.RedirectExternalStorageModel;

public abstract class AltStartExitBaseBinding extends ViewDataBinding {

    protected RedirectExternalStorageModel viewModel;

    protected AltStartExitBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 2);
    }

    public abstract void setViewModel(@Nullable RedirectExternalStorageModel redirectExternalStorageModel);
}
