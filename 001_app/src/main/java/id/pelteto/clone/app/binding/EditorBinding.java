/*
 * Two-way binds a settings layout for changing the Android ID to a ChangeAndroidIdState. Three
 * check boxes follow its changeAndroidId, randomAndroidId and seedEnabled observables, and an
 * EditText follows its seed string. setState and changes in the observables set bits in dirtyFlags
 * and request a rebind; executeBindings then takes and clears the bits, rereads only the values
 * those bits cover, and updates the views. User edits flow back through the InverseBindingListener
 * fields into the same observables, which marks the binding dirty again. Each pass also enables or
 * hides the dependent controls from the current combination of values.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.ChangeAndroidIdDialog.ChangeAndroidIdState;

public final class EditorBinding extends EditorBindingBase
{
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds = null;
	@NonNull
	private final ScrollView scrollView;
	@NonNull
	private final CheckBox firstCheckBox;
	@NonNull
	private final CheckBox secondCheckBox;
	@NonNull
	private final CheckBox thirdCheckBox;
	@NonNull
	private final LinearLayout container;
	/**
	 * Copies the first check box state into state.changeAndroidId when the user toggles it; with
	 * no state or no observable the change is dropped. The set reaches onFieldChange with local id
	 * 0, so the next pass recomputes which other controls are enabled.
	 */
	private InverseBindingListener firstCheckListener = new InverseBindingListener()
		{
			@Override
			public final void onChange()
			{
				boolean checked = EditorBinding.this.firstCheckBox.isChecked();
				ChangeAndroidIdState state = EditorBinding.this.state;
				boolean stateJavaLangObjectNull = (state != null);
				if (stateJavaLangObjectNull)
				{
					ObservableBoolean changeAndroidId = state.changeAndroidId;
					boolean changeAndroidIdJavaLangObjectNull = (changeAndroidId != null);
					if (changeAndroidIdJavaLangObjectNull)
					{
						changeAndroidId.set(checked);
					}
				}
			}
		};
	/**
	 * Same write-back for the second check box into randomAndroidId, which decides whether the
	 * third box can be enabled.
	 */
	private InverseBindingListener secondCheckListener = new InverseBindingListener()
		{
			@Override
			public final void onChange()
			{
				boolean checked = EditorBinding.this.secondCheckBox.isChecked();
				ChangeAndroidIdState state = EditorBinding.this.state;
				boolean stateJavaLangObjectNull = (state != null);
				if (stateJavaLangObjectNull)
				{
					ObservableBoolean randomAndroidId = state.randomAndroidId;
					boolean randomAndroidIdJavaLangObjectNull = (randomAndroidId != null);
					if (randomAndroidIdJavaLangObjectNull)
					{
						randomAndroidId.set(checked);
					}
				}
			}
		};
	/**
	 * Same write-back for the third check box into seedEnabled, which decides whether the seed
	 * container is shown.
	 */
	private InverseBindingListener thirdCheckListener = new InverseBindingListener()
		{
			@Override
			public final void onChange()
			{
				boolean checked = EditorBinding.this.thirdCheckBox.isChecked();
				ChangeAndroidIdState state = EditorBinding.this.state;
				boolean stateJavaLangObjectNull = (state != null);
				if (stateJavaLangObjectNull)
				{
					ObservableBoolean seedEnabled = state.seedEnabled;
					boolean seedEnabledJavaLangObjectNull = (seedEnabled != null);
					if (seedEnabledJavaLangObjectNull)
					{
						seedEnabled.set(checked);
					}
				}
			}
		};
	/**
	 * Writes the EditText's current text into state.seed after each edit, reading it through
	 * TextViewBindingAdapter.getTextString.
	 */
	private InverseBindingListener textListener = new InverseBindingListener()
		{
			@Override
			public final void onChange()
			{
				String seedJavaLangString = TextViewBindingAdapter.getTextString(EditorBinding.this.editText);
				ChangeAndroidIdState state = EditorBinding.this.state;
				boolean stateJavaLangObjectNull = (state != null);
				if (stateJavaLangObjectNull)
				{
					ObservableField<String> seed = state.seed;
					boolean seedJavaLangObjectNull = (seed != null);
					if (seedJavaLangObjectNull)
					{
						seed.set(seedJavaLangString);
					}
				}
			}
		};
	// 0x1: changeAndroidId, 0x2: seed, 0x4: randomAndroidId, 0x8: seedEnabled, 0x10: state, 0x20: listener setup
	private long dirtyFlags = -1L;

	public EditorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) throws Throwable
	{
		// viewsWithIds is null, so all six slots come from views the layout marks for binding:
		// slot 0 is the root, and slots 1 to 5 are cast in the private constructor.
		this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includes, viewsWithIds));
	}

	private EditorBinding(DataBindingComponent bindingComponent, View view, Object[] bindings)
	{
		// Four observable fields are declared, matching the local ids 0 to 3 used with
		// updateRegistration. Slot 5 is the EditText held in the base.
		super(bindingComponent, view, 4, (EditText) bindings[5]);
		this.scrollView = (ScrollView) bindings[0];
		this.scrollView.setTag(null);
		this.firstCheckBox = (CheckBox) bindings[1];
		this.firstCheckBox.setTag(null);
		this.secondCheckBox = (CheckBox) bindings[2];
		this.secondCheckBox.setTag(null);
		this.thirdCheckBox = (CheckBox) bindings[3];
		this.thirdCheckBox.setTag(null);
		this.container = (LinearLayout) bindings[4];
		this.container.setTag(null);
		this.editText.setTag(null);

		setRootTag(view);
		synchronized (this)
		{
			// Only the listener-setup bit is set. Every state mask in executeBindings includes
			// 0x20, so the first pass also reads each value from state and fills all the views.
			dirtyFlags = 0x20;
		}
		requestRebind();
	}

	@Override
	public final boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		// Local ids are the slots given to updateRegistration: 0 is changeAndroidId, 1 is seed, 2
		// is randomAndroidId and 3 is seedEnabled, each mapped to its own dirty bit. A true return
		// tells the binding that a rebind is needed.
		switch (localFieldId)
		{
			case 0:
				{
					return onFirstFieldChange(fieldId);
				}
			case 1:
				{
					return onSecondFieldChange(fieldId);
				}
			case 2:
				{
					return onThirdFieldChange(fieldId);
				}
			case 3:
				{
					return onFourthFieldChange(fieldId);
				}
		}
		return false;
	}

	private boolean onFourthFieldChange(int fieldId)
	{
		// Only field id 0, a change of the whole observable, marks seedEnabled's bit 0x8; any
		// other id is ignored. The three handlers below follow the same pattern for bits 0x4, 0x2
		// and 0x1.
		switch (fieldId)
		{
			case 0:
				{
					synchronized (this)
					{
						dirtyFlags |= 0x8;
					}
					return true;
				}
		}
		return false;
	}

	private boolean onThirdFieldChange(int fieldId)
	{
		switch (fieldId)
		{
			case 0:
				{
					synchronized (this)
					{
						dirtyFlags |= 0x4;
					}
					return true;
				}
		}
		return false;
	}

	private boolean onSecondFieldChange(int fieldId)
	{
		switch (fieldId)
		{
			case 0:
				{
					synchronized (this)
					{
						dirtyFlags |= 0x2;
					}
					return true;
				}
		}
		return false;
	}

	private boolean onFirstFieldChange(int fieldId)
	{
		switch (fieldId)
		{
			case 0:
				{
					synchronized (this)
					{
						dirtyFlags |= 0x1;
					}
					return true;
				}
		}
		return false;
	}

	@Override
	public final void setState(@Nullable ChangeAndroidIdState state)
	{
		// Replacing the state sets bit 0x10, which every state mask includes, so all four
		// observables are reread and re-registered on the next pass. notifyPropertyChanged(1)
		// informs this binding's own observers, and requestRebind schedules the pass.
		this.state = state;
		synchronized (this)
		{
			dirtyFlags |= 0x10;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	public final void executeBindings()
	{
		long dirtyFlags = 0;
		boolean changeAndroidIdBoolean = false;
		boolean seedEnabledBoolean = false;
		boolean secondCheckBoxIsEnabled = false;
		int containerVisibility = View.VISIBLE;
		boolean thirdCheckBoxIsEnabled = false;
		String seedJavaLangString = null;
		boolean randomAndroidIdBoolean = false;
		ObservableBoolean changeAndroidId = null;
		ObservableField<String> seed = null;
		ObservableBoolean randomAndroidId = null;
		ObservableBoolean seedEnabled = null;
		synchronized (this)
		{
			// The flags are copied and cleared under the lock, so a change that arrives while
			// views are being set starts a fresh pass instead of being lost.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		ChangeAndroidIdState state = this.state;

		long stateDirtyFlagsAndBL = dirtyFlags & 0x3f;
		boolean stateDirtyFlagsAndBLLongZero = (stateDirtyFlagsAndBL != 0);
		if (stateDirtyFlagsAndBLLongZero)
		{
			// 0x3d covers changeAndroidId, randomAndroidId, seedEnabled, state and setup, because
			// changeAndroidId decides whether the other two boxes can be enabled.
			long changeAndroidIdDirtyFlagsAndBL = dirtyFlags & 0x3d;
			boolean changeAndroidIdDirtyFlagsAndBLLongZero = (changeAndroidIdDirtyFlagsAndBL != 0);
			if (changeAndroidIdDirtyFlagsAndBLLongZero)
			{
				boolean stateJavaLangObjectNull = (state != null);
				if (stateJavaLangObjectNull)
				{
					changeAndroidId = state.changeAndroidId;
				}

				// Registering under slot 0 points the change listener at the current observable,
				// so its changes arrive in onFieldChange with local id 0.
				updateRegistration(0, changeAndroidId);

				boolean changeAndroidIdJavaLangObjectNull = (changeAndroidId != null);
				if (changeAndroidIdJavaLangObjectNull)
				{
					changeAndroidIdBoolean = changeAndroidId.get();
				}
				// When changeAndroidId is true, bit 0x80 makes a later block read seedEnabled for
				// the second box's enabled state. For example, if only 0x1 is dirty and
				// changeAndroidId is true, the flags become 0x1|0x80|0x800, so the 0x880 block
				// reads seedEnabled even though 0x8 was never set.
				if ((dirtyFlags & 0x39) != 0)
				{
					if (changeAndroidIdBoolean)
					{
						dirtyFlags = dirtyFlags | 0x80 | 0x800;
					}
					else
					{
						dirtyFlags = dirtyFlags | 0x40 | 0x400;
					}
				}
				// In the same way, bit 0x2000 makes the pass read randomAndroidId when
				// changeAndroidId is true, because the third box's enabled state needs it.
				if ((dirtyFlags & 0x35) != 0)
				{
					if (changeAndroidIdBoolean)
					{
						dirtyFlags |= 0x2000;
					}
					else
					{
						dirtyFlags |= 0x1000;
					}
				}
			}
			long seedDirtyFlagsAndBL = dirtyFlags & 0x32;
			boolean seedDirtyFlagsAndBLLongZero = (seedDirtyFlagsAndBL != 0);
			if (seedDirtyFlagsAndBLLongZero)
			{
				boolean stateJavaLangObjectNull = (state != null);
				if (stateJavaLangObjectNull)
				{
					seed = state.seed;
				}

				updateRegistration(1, seed);

				boolean seedJavaLangObjectNull = (seed != null);
				if (seedJavaLangObjectNull)
				{
					seedJavaLangString = seed.get();
				}
			}
			long randomAndroidIdDirtyFlagsAndBL = dirtyFlags & 0x34;
			boolean randomAndroidIdDirtyFlagsAndBLLongZero = (randomAndroidIdDirtyFlagsAndBL != 0);
			if (randomAndroidIdDirtyFlagsAndBLLongZero)
			{
				boolean stateJavaLangObjectNull = (state != null);
				if (stateJavaLangObjectNull)
				{
					randomAndroidId = state.randomAndroidId;
				}

				updateRegistration(2, randomAndroidId);

				boolean randomAndroidIdJavaLangObjectNull = (randomAndroidId != null);
				if (randomAndroidIdJavaLangObjectNull)
				{
					randomAndroidIdBoolean = randomAndroidId.get();
				}
			}
			// seedEnabledBoolean stays false unless it is read here or in the 0x880 block. The
			// container only uses it when changeAndroidId is true, and in that case 0x80 ensures
			// one of the reads ran.
			seedEnabledBoolean = false;
			long seedEnabledDirtyFlagsAndBL = dirtyFlags & 0x38;
			boolean seedEnabledDirtyFlagsAndBLLongZero = (seedEnabledDirtyFlagsAndBL != 0);
			if (seedEnabledDirtyFlagsAndBLLongZero)
			{
				boolean stateJavaLangObjectNull = (state != null);
				if (stateJavaLangObjectNull)
				{
					seedEnabled = state.seedEnabled;
				}

				updateRegistration(3, seedEnabled);

				boolean seedEnabledJavaLangObjectNull = (seedEnabled != null);
				if (seedEnabledJavaLangObjectNull)
				{
					seedEnabledBoolean = seedEnabled.get();
				}
			}
		}

		// The third box can be enabled only while random IDs are off, so its enabled state is the
		// inverse of randomAndroidId. The 0x35 block below forces it false when changeAndroidId is
		// off.
		long thirdCheckBoxDirtyFlagsAndBL = dirtyFlags & 0x2000;
		boolean thirdCheckBoxDirtyFlagsAndBLLongZero = (thirdCheckBoxDirtyFlagsAndBL != 0);
		if (thirdCheckBoxDirtyFlagsAndBLLongZero)
		{
			boolean stateJavaLangObjectNull = (state != null);
			if (stateJavaLangObjectNull)
			{
				randomAndroidId = state.randomAndroidId;
			}

			updateRegistration(2, randomAndroidId);

			boolean randomAndroidIdJavaLangObjectNull = (randomAndroidId != null);
			if (randomAndroidIdJavaLangObjectNull)
			{
				randomAndroidIdBoolean = randomAndroidId.get();
			}
			thirdCheckBoxIsEnabled = !randomAndroidIdBoolean;
		}

		// The second box can be enabled only while no seed is used; bit 0x80 is set only when
		// changeAndroidId is true.
		long secondCheckBoxDirtyFlagsAndBL = dirtyFlags & 0x880;
		boolean secondCheckBoxDirtyFlagsAndBLLongZero = (secondCheckBoxDirtyFlagsAndBL != 0);
		if (secondCheckBoxDirtyFlagsAndBLLongZero)
		{
			boolean stateJavaLangObjectNull = (state != null);
			if (stateJavaLangObjectNull)
			{
				seedEnabled = state.seedEnabled;
			}

			updateRegistration(3, seedEnabled);

			boolean seedEnabledJavaLangObjectNull = (seedEnabled != null);
			if (seedEnabledJavaLangObjectNull)
			{
				seedEnabledBoolean = seedEnabled.get();
			}

			long seedEnabledDirtyFlagsAndBL = dirtyFlags & 0x80;
			boolean seedEnabledDirtyFlagsAndBLLongZero = (seedEnabledDirtyFlagsAndBL != 0);
			if (seedEnabledDirtyFlagsAndBLLongZero)
			{
				secondCheckBoxIsEnabled = !seedEnabledBoolean;
			}
		}

		// The container shows only when both changeAndroidId and seedEnabled are true. For
		// example, true with false gives GONE with the second box enabled, while changeAndroidId
		// false gives GONE with the second box disabled.
		long containerDirtyFlagsAndBL = dirtyFlags & 0x39;
		boolean containerDirtyFlagsAndBLLongZero = (containerDirtyFlagsAndBL != 0);
		if (containerDirtyFlagsAndBLLongZero)
		{
			boolean isVisible = false;

			if (changeAndroidIdBoolean)
			{
				isVisible = seedEnabledBoolean;
			}
			else
			{
				isVisible = false;
				secondCheckBoxIsEnabled = false;
			}

			if (containerDirtyFlagsAndBLLongZero)
			{
				if (isVisible)
				{
					dirtyFlags |= 0x200;
				}
				else
				{
					dirtyFlags |= 0x100;
				}
			}

			containerVisibility = isVisible ? View.VISIBLE : View.GONE;
		}

		long thirdCheckBoxDirtyFlagsAndBL2 = dirtyFlags & 0x35;
		boolean thirdCheckBoxDirtyFlagsAndBLLongZero2 = (thirdCheckBoxDirtyFlagsAndBL2 != 0);
		if (thirdCheckBoxDirtyFlagsAndBLLongZero2)
		{
			if (!changeAndroidIdBoolean)
			{
				thirdCheckBoxIsEnabled = false;
			}
		}

		long firstCheckBoxDirtyFlagsAndBL = dirtyFlags & 0x31;
		boolean firstCheckBoxDirtyFlagsAndBLLongZero = (firstCheckBoxDirtyFlagsAndBL != 0);
		if (firstCheckBoxDirtyFlagsAndBLLongZero)
		{
			CompoundButtonBindingAdapter.setChecked(firstCheckBox, changeAndroidIdBoolean);
		}
		// Listeners are attached only on the setup pass after construction; later passes leave
		// them in place.
		if ((dirtyFlags & 0x20) != 0)
		{
			CompoundButtonBindingAdapter.setListeners(firstCheckBox, null, firstCheckListener);
			CompoundButtonBindingAdapter.setListeners(secondCheckBox, null, secondCheckListener);
			CompoundButtonBindingAdapter.setListeners(thirdCheckBox, null, thirdCheckListener);
			TextViewBindingAdapter.setTextWatcher(editText, null, null, null, textListener);
		}
		if ((dirtyFlags & 0x34) != 0)
		{
			CompoundButtonBindingAdapter.setChecked(secondCheckBox, randomAndroidIdBoolean);
		}
		// The second box's enabled state is applied under the container mask because both depend
		// on changeAndroidId and seedEnabled.
		if (containerDirtyFlagsAndBLLongZero)
		{
			secondCheckBox.setEnabled(secondCheckBoxIsEnabled);

			container.setVisibility(containerVisibility);
		}
		if ((dirtyFlags & 0x38) != 0)
		{
			CompoundButtonBindingAdapter.setChecked(thirdCheckBox, seedEnabledBoolean);
		}
		if (thirdCheckBoxDirtyFlagsAndBLLongZero2)
		{
			thirdCheckBox.setEnabled(thirdCheckBoxIsEnabled);
		}
		// The seed text is pushed to the EditText only when seed, state or setup changed, so a
		// rebind caused by a check box leaves typed text alone.
		if ((dirtyFlags & 0x32) != 0)
		{
			TextViewBindingAdapter.setText(editText, seedJavaLangString);
		}
	}

	@Override
	public final boolean hasPendingBindings()
	{
		// True while any bit, including the setup bit from the constructor, is waiting for
		// executeBindings.
		synchronized (this)
		{
			return dirtyFlags != 0;
		}
	}
}
