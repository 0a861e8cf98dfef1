/*
 * Abstract base that holds the QuietTimeState a quiet-time dialog binding reads and writes. It
 * always gives ViewDataBinding one observable slot, whatever localFieldCount is, and leaves
 * setDialog to subclasses.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.QuietTimeDialog;

public abstract class TimeDialogBindingBase extends ViewDataBinding {
    protected QuietTimeDialog.QuietTimeState dialog;

    protected TimeDialogBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 1);
    }

    public abstract void setDialog(@Nullable QuietTimeDialog.QuietTimeState dialog);
}
