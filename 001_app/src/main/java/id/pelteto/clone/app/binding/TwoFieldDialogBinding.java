/*
 * Declares the binding contract for a dialog whose state holds two task names, read as plain
 * strings; no observable slots are reserved in the parent.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.ExecuteTaskerTasksDialog;

public abstract class TwoFieldDialogBinding extends ViewDataBinding {

    protected ExecuteTaskerTasksDialog.TaskerTasksState data;

    protected TwoFieldDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 0);
    }

    public abstract void setData(@Nullable ExecuteTaskerTasksDialog.TaskerTasksState data);
}
