/*
 * Base for EditorBinding that holds the seed EditText and the ChangeAndroidIdState variable.
 * setState is abstract so the subclass can mark its dirty bits and request a rebind when the state
 * is replaced.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import id.pelteto.clone.app.dialog.ChangeAndroidIdDialog.ChangeAndroidIdState;

public abstract class EditorBindingBase extends ViewDataBinding
{
	protected ChangeAndroidIdState state;
	@NonNull
	public final EditText editText;

	protected EditorBindingBase(DataBindingComponent bindingComponent, View view, int fieldCount, EditText editText)
	{
		super(bindingComponent, view, 4);
		this.editText = editText;
	}

	public abstract void setState(@Nullable ChangeAndroidIdState state);
}
