/*
 * Base for a layout built around an image view bound to a DisplaySizeState. It holds the view and
 * the state, and subclasses supply setState and the binding logic.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import id.pelteto.clone.app.dialog.DisplaySizeDialog.DisplaySizeState;

public abstract class ImageViewBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;
    protected DisplaySizeState state;

    protected ImageViewBinding(DataBindingComponent bindingComponent, View root, int localFieldId, ImageView imageViewIn) {
        // Reserves two observable slots for the subclass.
        super(bindingComponent, root, 2);
        this.imageView = imageViewIn;
    }

    public abstract void setState(@Nullable DisplaySizeState State);

}
