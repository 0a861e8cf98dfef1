/*
 * Abstract data-binding base that keeps an ApiKeyModel in a protected field for subclasses to
 * read. Subclasses supply setModel, and the constructor reports two observed local fields to
 * ViewDataBinding.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.GoogleMapsApiKeyDialog.ApiKeyModel;

public abstract class ContentBinding extends ViewDataBinding {

    protected ApiKeyModel model;

    protected ContentBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, 2);
    }

    public abstract void setModel(@Nullable ApiKeyModel model);
}
