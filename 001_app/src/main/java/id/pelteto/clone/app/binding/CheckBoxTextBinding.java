/*
 * Declares the view references of a layout with one check box and two text views. A subclass finds
 * them and hands them in; this class adds no binding logic of its own.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public abstract class CheckBoxTextBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final CheckBox checkBox;
    
    protected CheckBoxTextBinding(DataBindingComponent bindingComponent, View root, int localFieldId, 
                                  CheckBox checkBoxIn, TextView titleTextIn, TextView subtitleTextIn) {
        // Passes 0 as the count of observed fields, so the base class tracks no observables for
        // this layout.
        super(bindingComponent, root, 0);
        this.checkBox = checkBoxIn;
        this.titleText = titleTextIn;
        this.subtitleText = subtitleTextIn;

    }
}
