/*
 * Binds two check boxes two ways to the FlipIconState held in data: the first box to flipIcon and
 * the second to flipIconVertically. executeBindings() registers flipIconVertically as local id 0
 * and flipIcon as local id 1. A change to either observable therefore sets bit 0x1 or 0x2 through
 * onFieldChange(), and only the matching box is refreshed. setData() sets 0x4, which refreshes
 * both boxes. The constructor's 0x8 is the only bit that attaches the inverse listeners, which
 * write taps back into the observables.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.FlipIconDialog.FlipIconState;

public final class SettingsCheckBoxBinding extends EmptyDialogBinding {

	/**
	 * Writes the first box's state into data.flipIcon. With data or flipIcon null the tap is not
	 * stored.
	 */
	private android.databinding.InverseBindingListener firstCheckListener = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean isChecked = firstCheckBox.isChecked();
			FlipIconState settings1 = data;
			boolean settingsNotNull = (settings1 != null);
			if (settingsNotNull) {
				android.databinding.ObservableBoolean flipIcon = settings1.flipIcon;
				boolean firstCheckNotNull = (flipIcon != null);
				if (firstCheckNotNull) {
					flipIcon.set(isChecked);
				}
			}
		}
	};
	/**
	 * Writes the second box's state into data.flipIconVertically. With data or flipIconVertically
	 * null the tap is not stored.
	 */
	private android.databinding.InverseBindingListener secondCheckListener = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean isChecked = secondCheckBox.isChecked();
			FlipIconState settings1 = data;
			boolean settingsNotNull = (settings1 != null);
			if (settingsNotNull) {
				android.databinding.ObservableBoolean flipIconVertically = settings1.flipIconVertically;
				boolean secondCheckNotNull = (flipIconVertically != null);
				if (secondCheckNotNull) {
					flipIconVertically.set(isChecked);
				}
			}
		}
	};
	// views
	@NonNull
	private final ScrollView scrollView;
	@NonNull
	private final CheckBox firstCheckBox;
	@NonNull
	private final CheckBox secondCheckBox;
	// other fields
	private long mDirtyFlags = -1L;
	// static fields
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds = null;

	public SettingsCheckBoxBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
		// mapBindings returns 3 views: the ScrollView, then the first and second CheckBox, which
		// is the order the private constructor casts them in.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
	}

	private SettingsCheckBoxBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The 2 matches the two local field ids, 0 and 1, that onFieldChange(int, Object, int) handles.
		super(bindingComponent, root, 2);
		this.scrollView = (ScrollView) bindings[0];
		scrollView.setTag(null);
		this.firstCheckBox = (CheckBox) bindings[1];
		firstCheckBox.setTag(null);
		this.secondCheckBox = (CheckBox) bindings[2];
		secondCheckBox.setTag(null);
		setRootTag(root);
		// rebind listeners
		synchronized (this) {
			// This replaces the initial -1 with 0x8 alone. 0x8 falls inside every mask tested in
			// executeBindings(), so the first pass reads both fields and attaches both listeners.
			mDirtyFlags = 0x8L;
		}
		requestRebind();
	}

	/**
	 * Sets the data specified.
	 *
	 * @param data the data
	 */
	@Override
	public void setData(@Nullable FlipIconState data) {
		// Bit 0x4 falls in both 0xd and 0xe, so a new data object refreshes both boxes and
		// re-registers both observables. It is outside 0x8, so the listeners stay as attached and
		// read data when a tap happens.
		this.data = data;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	// callback impls
	@Override
	public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Id 0 is flipIconVertically and id 1 is flipIcon, the reverse of the boxes' order, to
		// match the updateRegistration() calls in executeBindings().
		switch (localFieldId) {
			case 0:
				return onChangeDataFlipIconVertically(object, fieldId);
			case 1:
				return onChangeDataFlipIcon(object, fieldId);
		}
		return false;
	}

	/**
	 * Bit 0x1 falls only in 0xd, so just the second box is refreshed. Only field id 0 marks the
	 * bit.
	 */
	private boolean onChangeDataFlipIconVertically(Object object, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
		}
		return false;
	}

	/**
	 * Bit 0x2 falls only in 0xe, so just the first box is refreshed.
	 */
	private boolean onChangeDataFlipIcon(Object object, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					mDirtyFlags |= 0x2L;
				}
				return true;
		}
		return false;
	}

	@Override
	public final void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		boolean dataFlipIconVerticallyGet = false;
		FlipIconState settings1 = data;
		android.databinding.ObservableBoolean dataFlipIconVertically = null;
		boolean dataFlipIconGet = false;
		android.databinding.ObservableBoolean dataFlipIcon = null;

		// Example: after flipIcon changes, dirtyFlags is 0x2. 0x2 & 0xd is zero and 0x2 & 0xe is
		// nonzero, so only flipIcon is read and only firstCheckBox is set.
		if ((dirtyFlags & 0xfL) != 0) {


			if ((dirtyFlags & 0xdL) != 0) {

					// read data.flipIconVertically
					dataFlipIconVertically = (settings1 != null) ? settings1.flipIconVertically : null;
					// Moves registration id 0 onto the current flipIconVertically. A null value
					// leaves the id unregistered, and the box then reads as unchecked.
					updateRegistration(0, dataFlipIconVertically);
					// read data.flipIconVertically.get()
					dataFlipIconVerticallyGet = (dataFlipIconVertically != null) ? dataFlipIconVertically.get() : false;
			}
			if ((dirtyFlags & 0xeL) != 0) {

					// read data.flipIcon
					dataFlipIcon = (settings1 != null) ? settings1.flipIcon : null;
					updateRegistration(1, dataFlipIcon);
					// read data.flipIcon.get()
					dataFlipIconGet = (dataFlipIcon != null) ? dataFlipIcon.get() : false;
			}
		}
		// batch finished
		if ((dirtyFlags & 0xeL) != 0) {

			// With data or flipIcon null the box is unchecked. On the first pass this runs before
			// the listeners are attached.
			android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, dataFlipIconGet);
		}
		if ((dirtyFlags & 0x8L) != 0) {

			android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, null, firstCheckListener);
			android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, secondCheckListener);
		}
		if ((dirtyFlags & 0xdL) != 0) {

			// This runs after the listeners are attached, so a state change fires
			// secondCheckListener. That listener stores the same value again, and
			// ObservableBoolean.set ignores an unchanged value.
			android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, dataFlipIconVerticallyGet);
		}
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				// Any set bit counts as pending, including the 0x8 that the constructor leaves
				// until the first pass.
				return true;
			}
		}
		return false;
	}
}
