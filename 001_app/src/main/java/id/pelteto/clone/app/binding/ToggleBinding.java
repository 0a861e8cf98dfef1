/*
 * Binds one check box in a scrolling layout to the restoreAppDataOnEveryStart flag of a
 * BundleAppDataState, in both directions. setData stores the state and marks it dirty;
 * executeBindings copies the flag into the box and, on the first pass, also attaches a listener
 * that writes user toggles back. The flag is a plain field rather than an observable, so changes
 * made elsewhere show only after setData is called again.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.BundleAppDataDialog.BundleAppDataState;

public final class ToggleBinding extends ProfileDialogBinding
{
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds = null;
	@NonNull
	private final ScrollView scrollView;
	@NonNull
	private final CheckBox checkBox;
	/**
	 * Writes the box's state straight into dialogData. With no data set, the toggle is dropped,
	 * and since no observable is involved, no rebind follows.
	 */
	private InverseBindingListener checkedListener = new InverseBindingListener()
		{
			@Override
			public final void onChange()
			{
				boolean checked = ToggleBinding.this.checkBox.isChecked();
				BundleAppDataState dialogData = ToggleBinding.this.dialogData;
				boolean dialogDataJavaLangObjectNull = (dialogData != null);
				if (dialogDataJavaLangObjectNull)
				{
					dialogData.restoreAppDataOnEveryStart = checked;
				}
			}
		};
	// 0x1: dialog data, 0x2: listener setup
	private long dirtyFlags = -1L;

	public ToggleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) throws Throwable
	{
		this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, includes, viewsWithIds));
	}

	private ToggleBinding(DataBindingComponent bindingComponent, View view, Object[] bindings)
	{
		super(bindingComponent, view, 0);
		this.scrollView = (ScrollView) bindings[0];
		this.scrollView.setTag(null);
		this.checkBox = (CheckBox) bindings[1];
		this.checkBox.setTag(null);

		setRootTag(view);
		synchronized (this)
		{
			// Bit 0x2 attaches the listener on the first pass. Because the 0x3 mask includes it,
			// that pass also sets the box from the data, leaving it unchecked if no data has been
			// set yet.
			dirtyFlags = 0x2;
		}
		requestRebind();
	}

	@Override
	public final boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		// No observable is registered, so no field change can mark this binding dirty.
		return false;
	}

	@Override
	public final void setData(@Nullable BundleAppDataState dialogData)
	{
		this.dialogData = dialogData;
		synchronized (this)
		{
			dirtyFlags |= 0x1;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	public final void executeBindings()
	{
		long dirtyFlags = 0;
		synchronized (this)
		{
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		boolean checked = false;
		BundleAppDataState dialogData = this.dialogData;

		long dialogDataDirtyFlagsAndBL = dirtyFlags & 0x3;
		boolean dialogDataDirtyFlagsAndBLLongZero = (dialogDataDirtyFlagsAndBL != 0);
		if (dialogDataDirtyFlagsAndBLLongZero)
		{
			boolean dialogDataJavaLangObjectNull = (dialogData != null);
			if (dialogDataJavaLangObjectNull)
			{
				checked = dialogData.restoreAppDataOnEveryStart;
			}
		}
		if (dialogDataDirtyFlagsAndBLLongZero)
		{
			CompoundButtonBindingAdapter.setChecked(checkBox, checked);
		}
		if ((dirtyFlags & 0x2) != 0)
		{
			CompoundButtonBindingAdapter.setListeners(checkBox, null, checkedListener);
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
