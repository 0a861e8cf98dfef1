/*
 * Holds the views of a color picker layout: hue, saturation and lightness seek bars with their
 * text views, an expandable section and two check boxes. It passes them to ColorPickerBindingBase
 * so that other code can wire them up. It binds no variables: onFieldChange never reports a change
 * and executeBindings only clears the dirty flag, so all view state is set from outside.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import id.pelteto.clone.app.R;

public final class ColorPickerBinding extends ColorPickerBindingBase
{
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds = new SparseIntArray();

	static
	{
		viewsWithIds.put(R.id.icon, 1);
		viewsWithIds.put(R.id.seek_bar_hue, 2);
		viewsWithIds.put(R.id.text_view_hue, 3);
		viewsWithIds.put(R.id.expand, 4);
		viewsWithIds.put(R.id.section_saturation_lightness, 5);
		viewsWithIds.put(R.id.seek_bar_saturation, 6);
		viewsWithIds.put(R.id.text_view_saturation, 7);
		viewsWithIds.put(R.id.seek_bar_lightness, 8);
		viewsWithIds.put(R.id.text_view_lightness, 9);
		viewsWithIds.put(R.id.sepia_effect_checkbox, 10);
		viewsWithIds.put(R.id.round_icon_support_checkbox, 11);
		viewsWithIds.put(R.id.round_icon_support_message, 12);
	}

	@NonNull
	private final ScrollView scrollView;
	private long dirtyFlags = -1L;

	public ColorPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) throws Throwable
	{
		this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, includes, viewsWithIds));
	}

	private ColorPickerBinding(DataBindingComponent bindingComponent, View view, Object[] bindings)
	{
		// Each cast picks a view by the slot number given in viewsWithIds; for example, slot 2 is
		// the hue seek bar and slot 4 is the expand label.
		super(bindingComponent, view, 0, (TextView) bindings[4], (ImageView) bindings[1], (CheckBox) bindings[11], (TextView) bindings[12], (LinearLayout) bindings[5], (SeekBar) bindings[2], (SeekBar) bindings[8], (SeekBar) bindings[6], (CheckBox) bindings[10], (TextView) bindings[3], (TextView) bindings[9], (TextView) bindings[7]);
		this.scrollView = (ScrollView) bindings[0];
		this.scrollView.setTag(null);

		setRootTag(view);
		synchronized (this)
		{
			// A single pending bit keeps hasPendingBindings true until the first executeBindings
			// pass clears it.
			dirtyFlags = 0x1;
		}
		requestRebind();
	}

	@Override
	public final boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		return false;
	}

	@Override
	public final void executeBindings()
	{
		synchronized (this)
		{
			dirtyFlags = 0;
		}
	}

	@Override
	public final boolean hasPendingBindings()
	{
		synchronized (this)
		{
			return dirtyFlags != 0;
		}
	}
}
