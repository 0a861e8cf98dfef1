/*
 * Abstract binding base that holds a CustomPackageNameState in a protected field; concrete
 * subclasses implement setState, which accepts null, to store the state and refresh their views.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.CustomPackageNameDialog.CustomPackageNameState;

public abstract class PageStateBinding extends ViewDataBinding {

    protected CustomPackageNameState state;

    protected PageStateBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setState(@Nullable CustomPackageNameState state);
}
