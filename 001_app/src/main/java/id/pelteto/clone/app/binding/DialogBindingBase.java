/*
 * Abstract base that holds the FilterState a filter dialog binding reads and writes. Its
 * constructor always gives ViewDataBinding one observable slot, whatever localFieldCount is, and
 * subclasses supply setDialog.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.NotificationFilterDialog;

public abstract class DialogBindingBase extends ViewDataBinding {
    protected NotificationFilterDialog.FilterState dialog;

    protected DialogBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 1);
    }

    public abstract void setDialog(@Nullable NotificationFilterDialog.FilterState dialog);
}
