/*
 * Abstract base that holds the PasswordProtectDialog.PasswordState a binding reads and writes. Its
 * constructor always reserves four observable slots in ViewDataBinding, regardless of
 * localFieldCount, and subclasses implement setDialog.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.PasswordProtectDialog;

public abstract class ListDialogBindingBase extends ViewDataBinding {
    protected PasswordProtectDialog.PasswordState dialog;

    protected ListDialogBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 4);
    }

    public abstract void setDialog(@Nullable PasswordProtectDialog.PasswordState dialog);
}
