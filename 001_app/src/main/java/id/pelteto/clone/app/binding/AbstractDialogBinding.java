package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;
import id.pelteto.clone.app.dialog.FloatingAppDialog.FloatingAppSettings;

public abstract class AbstractDialogBinding extends ViewDataBinding {
	// data
	protected FloatingAppSettings settings;

	public abstract void setSettings(@Nullable FloatingAppSettings settings);

	protected AbstractDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, int n) {
		// The superclass always receives 4, matching the four local field ids in
		// FloatingAppDialogBinding. The n argument is not forwarded.
		super(bindingComponent, root, 4);
	}
}
