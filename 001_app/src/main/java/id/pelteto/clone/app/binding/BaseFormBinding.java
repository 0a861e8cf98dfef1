/*
 * Abstract data-binding base that holds the SocksProxyDialog.SocksProxyData model for FormBinding,
 * which implements setModel to store that model and schedule a rebind.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.SocksProxyDialog;

public abstract class BaseFormBinding
extends ViewDataBinding {
    protected SocksProxyDialog.SocksProxyData model;

    public abstract void setModel(@Nullable SocksProxyDialog.SocksProxyData model);

    protected BaseFormBinding(android.databinding.DataBindingComponent e, View view, int n) {
        super(e, view, 2);
    }
}
