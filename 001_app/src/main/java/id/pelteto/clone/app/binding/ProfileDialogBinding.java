/*
 * Abstract binding base that keeps a BundleAppDataState in the protected dialogData field;
 * concrete subclasses implement setData, which accepts null, to store the state and bind their
 * views from it.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.BundleAppDataDialog.BundleAppDataState;

public abstract class ProfileDialogBinding extends ViewDataBinding {

    protected BundleAppDataState dialogData;

    protected ProfileDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setData(@Nullable BundleAppDataState dialogData);
}
