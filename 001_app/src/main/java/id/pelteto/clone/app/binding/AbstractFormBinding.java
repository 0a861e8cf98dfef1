/*
 * Base for bindings that hold a FloatingBackButtonModel. Subclasses supply setModel, and the
 * constructor always passes 2 to ViewDataBinding without forwarding n.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;
import id.pelteto.clone.app.dialog.FloatingBackButtonDialog.FloatingBackButtonModel;

public abstract class AbstractFormBinding extends ViewDataBinding {
	// data
	protected FloatingBackButtonModel model;

	public abstract void setModel(@Nullable FloatingBackButtonModel model);

	protected AbstractFormBinding(android.databinding.DataBindingComponent bindingComponent, View root, int n) {
		super(bindingComponent, root, 2);
	}
}
