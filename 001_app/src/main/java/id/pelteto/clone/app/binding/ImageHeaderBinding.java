/*
 * Abstract data-binding base for a layout with a header ImageView, exposed as iconView, and a
 * protected FontScaleModel for subclasses. The constructor stores the view that the subclass pulls
 * from its mapped bindings and reports two observed local fields.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import id.pelteto.clone.app.dialog.FontScaleDialog.FontScaleModel;

public abstract class ImageHeaderBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;
    protected FontScaleModel model;

    protected ImageHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView iconView) {
        super(bindingComponent, root, 2);
        this.iconView = iconView;
    }

    public abstract void setModel(@Nullable FontScaleModel model);
}
