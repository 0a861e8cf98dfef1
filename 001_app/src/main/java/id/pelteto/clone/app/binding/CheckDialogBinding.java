/*
 * Declares the binding contract for a dialog laid out around an EditText and backed by an
 * ExitAppState; implementations push the state into the views, and callers hand the state over
 * through setData.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import id.pelteto.clone.app.dialog.ExitAppOnScreenOffDialog;

public abstract class CheckDialogBinding extends ViewDataBinding {

    @NonNull
    public final EditText editText;

    protected ExitAppOnScreenOffDialog.ExitAppState data;

    /**
     * Passes a fixed count of three observable slots to the parent, whatever localFieldCount
     * holds.
     */
    protected CheckDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, EditText editText) {
        super(bindingComponent, root, 3);
        this.editText = editText;
    }

    public abstract void setData(@Nullable ExitAppOnScreenOffDialog.ExitAppState data);
}
