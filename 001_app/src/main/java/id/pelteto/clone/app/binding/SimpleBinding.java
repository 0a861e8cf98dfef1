/*
 * Abstract binding base that keeps a PenEventsModel in a protected field; concrete subclasses
 * implement setViewModel, which accepts null, to store the model and refresh their views.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.PenEventsDialog.PenEventsModel;

public abstract class SimpleBinding extends ViewDataBinding {

    protected PenEventsModel viewModel;

    protected SimpleBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable PenEventsModel viewModel);
}
