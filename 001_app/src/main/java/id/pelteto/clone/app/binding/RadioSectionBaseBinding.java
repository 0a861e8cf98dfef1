/*
 * Abstract data-binding base that exposes the first checkbox and a title view and holds the
 * ImmersiveDialog State. RadioSectionBinding supplies both views from its binding array, reads the
 * state in its bindings and listeners, and implements setDialogState.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import id.pelteto.clone.app.dialog.ImmersiveDialog.State;

public abstract class RadioSectionBaseBinding extends ViewDataBinding {

    @NonNull
    public final CheckBox mFirstCheckBox;
    @NonNull
    public final TextView mTitleView;

    protected State mDialogState;

    protected RadioSectionBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CheckBox mFirstCheckBox, TextView mTitleView) {
        // Always reserves four observed-field slots, matching the four ObservableBoolean slots
        // RadioSectionBinding registers.
        super(bindingComponent, root, 4);
        this.mFirstCheckBox = mFirstCheckBox;
        this.mTitleView = mTitleView;
    }

    public abstract void setDialogState(@Nullable State dialogState);
}
