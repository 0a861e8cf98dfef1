/*
 * Abstract binding for a tabbed dialog layout that exposes its close, help and back buttons, tab
 * layout and root layout as public fields, and leaves setDialogModel to subclasses for binding a
 * CloneNumberDialog.TabbedDialogModel.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import id.pelteto.clone.app.dialog.CloneNumberDialog;
import util.DispatchTouchEventListenerLinearLayout;

public abstract class TabbedDialogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView helpButton;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final DispatchTouchEventListenerLinearLayout rootLayout;
    /**
     * Protected so subclass setDialogModel implementations can store the model and read it when
     * binding.
     */
    protected CloneNumberDialog.TabbedDialogModel dialogModel;

    protected TabbedDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView closeButton, ImageView helpButton, ImageView backButton
        , TabLayout tabLayout
        , DispatchTouchEventListenerLinearLayout rootLayout
    ) {
        // Always reserves ten observed slots for the base binding, whatever localFieldCount is
        // passed.
        super(bindingComponent, root, 10);
        this.closeButton = closeButton;
        this.helpButton = helpButton;
        this.backButton = backButton;
        this.tabLayout = tabLayout;
        this.rootLayout = rootLayout;
    }

    public abstract void setDialogModel(@Nullable CloneNumberDialog.TabbedDialogModel dialogModel);

}
