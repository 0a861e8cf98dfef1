/*
 * Base for a binding that exposes one RadioButton and keeps a ChangeImeiImsiState in a protected
 * field for subclasses. setState is abstract and accepts null, and the parent is set up with four
 * observable slots.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import id.pelteto.clone.app.dialog.ChangeImeiImsiDialog.ChangeImeiImsiState;

public abstract class RadioBindingBase extends ViewDataBinding
{
	protected ChangeImeiImsiState state;
	@NonNull
	public final RadioButton radioButton;

	protected RadioBindingBase(DataBindingComponent bindingComponent, View view, int fieldCount, RadioButton radioButton)
	{
		super(bindingComponent, view, 4);
		this.radioButton = radioButton;
	}

	public abstract void setState(@Nullable ChangeImeiImsiState state);
}
