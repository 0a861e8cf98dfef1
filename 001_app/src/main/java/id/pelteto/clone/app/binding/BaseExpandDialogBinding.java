/*
 * Abstract data-binding base for a dialog bound to a HostsBlockerModel. It exposes the dialog's
 * views as public final fields: title and subtitle text, an expand icon, a content layout, and
 * cancel, confirm and reset buttons. It also keeps the current model in a protected field for a
 * concrete binding's setModel to replace.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.zagum.expandicon.ExpandIconView;

import id.pelteto.clone.app.dialog.HostsBlockerDialog.HostsBlockerModel;

public abstract class BaseExpandDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ExpandIconView expandIcon;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final Button resetButton;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    protected HostsBlockerModel model;
    /**
     * Each view argument is stored unchanged in its same-named field, so a caller must pass them
     * in the declared order: cancel, content, expand icon, confirm, reset, title, subtitle.
     */
    protected BaseExpandDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root , int localFieldCount
        , Button cancelButton
        , LinearLayout contentLayout
        , ExpandIconView expandIcon
        , Button confirmButton
        , Button resetButton
        , TextView titleView
        , TextView subtitleView
    ) {
        super(bindingComponent, root , 5);
        this.cancelButton = cancelButton;
        this.contentLayout = contentLayout;
        this.expandIcon = expandIcon;
        this.confirmButton = confirmButton;
        this.resetButton = resetButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
    public abstract void setModel(@Nullable HostsBlockerModel Model);
}
