/*
 * Abstract base for a binding that keeps a ClipboardAccessState in the protected info field, which
 * a subclass's setInfo fills. The constructor passes localFieldCount straight to ViewDataBinding.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.ClipboardAccessDialog.ClipboardAccessState;

public abstract class InfoBinding extends ViewDataBinding {

    protected ClipboardAccessState info;

    protected InfoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setInfo(@Nullable ClipboardAccessState info);
}
