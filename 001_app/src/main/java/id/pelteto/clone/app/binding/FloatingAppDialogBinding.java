/*
 * Binds a dialog to a FloatingAppSettings. Three check boxes mirror the floatingApp,
 * floatingAppLowerTargetSdk and persistentApp observables, and percentText shows opacity as a
 * percentage. detailsLayout is hidden when deviceFlag is true, and container is enabled only while
 * floatingApp is true. executeBindings() registers each observable under local id 0 to 3, so a
 * change comes back through onFieldChange(), sets that observable's own bit, and lets the next
 * pass refresh only the views that depend on it. setSettings() sets 0x10, which falls in every
 * mask except the listener block. Box taps flow back through inverse listeners, and
 * onItemClicked() opens a StatusBarColorDialog.
 */
package id.pelteto.clone.app.binding;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import id.pelteto.clone.app.ui.listener.ClickListener;
import id.pelteto.clone.app.dialog.FloatingAppDialog.FloatingAppSettings;
import id.pelteto.clone.app.dialog.StatusBarColorDialog;
import util.EnableDisableLinearLayout;
import util.NoClippingLinearLayout;

public final class FloatingAppDialogBinding extends AbstractDialogBinding implements ClickListener.Listener {

	/**
	 * Pushes the first box's state into settings.floatingApp. set() on the ObservableBoolean
	 * notifies the registration under id 0, which marks 0x1 and so also updates the enabled state
	 * of container. With settings or floatingApp null the tap is not stored.
	 */
	private android.databinding.InverseBindingListener firstCheckListener = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean isChecked = firstCheckBox.isChecked();
			FloatingAppSettings settings1 = settings;
			boolean settingsNotNull = (settings1 != null);
			if (settingsNotNull) {
				android.databinding.ObservableBoolean floatingApp = settings1.floatingApp;
				boolean firstCheckNotNull = (floatingApp != null);
				if (firstCheckNotNull) {
					floatingApp.set(isChecked);
				}
			}
		}
	};
	/**
	 * Same pattern for the second box and settings.floatingAppLowerTargetSdk, which is registered
	 * under id 1.
	 */
	private android.databinding.InverseBindingListener secondCheckListener = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean isChecked = secondCheckBox.isChecked();
			FloatingAppSettings settings1 = settings;
			boolean settingsNotNull = (settings1 != null);
			if (settingsNotNull) {
				android.databinding.ObservableBoolean floatingAppLowerTargetSdk = settings1.floatingAppLowerTargetSdk;
				boolean secondCheckNotNull = (floatingAppLowerTargetSdk != null);
				if (secondCheckNotNull) {
					floatingAppLowerTargetSdk.set(isChecked);
				}
			}
		}
	};
	/**
	 * Same pattern for the third box and settings.persistentApp, which is registered under id 3.
	 */
	private android.databinding.InverseBindingListener thirdCheckListener = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			boolean isChecked = thirdCheckBox.isChecked();
			FloatingAppSettings settings1 = settings;
			boolean settingsNotNull = (settings1 != null);
			if (settingsNotNull) {
				android.databinding.ObservableBoolean persistentApp = settings1.persistentApp;
				boolean thirdCheckNotNull = (persistentApp != null);
				if (thirdCheckNotNull) {
					persistentApp.set(isChecked);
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
	private final EnableDisableLinearLayout container;
	@NonNull
	private final Button button;
	@NonNull
	private final TextView percentText;
	@NonNull
	private final NoClippingLinearLayout detailsLayout;
	@NonNull
	private final CheckBox secondCheckBox;
	@NonNull
	private final CheckBox thirdCheckBox;
	// bindings
	@Nullable
	private final View.OnClickListener clickListener;
	// other fields
	private long mDirtyFlags = -1L;
	// static fields
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds = null;

	public FloatingAppDialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
		// mapBindings returns 8 views in this order: ScrollView, first CheckBox, container,
		// button, percentText, detailsLayout, second CheckBox, third CheckBox. The casts in the
		// private constructor depend on that order.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
	}

	private FloatingAppDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The 4 matches local field ids 0 to 3, which onFieldChange(int, Object, int) routes to the four
		// change handlers.
		super(bindingComponent, root, 4);
		this.scrollView = (ScrollView) bindings[0];
		scrollView.setTag(null);
		this.firstCheckBox = (CheckBox) bindings[1];
		firstCheckBox.setTag(null);
		this.container = (EnableDisableLinearLayout) bindings[2];
		container.setTag(null);
		this.button = (Button) bindings[3];
		button.setTag(null);
		this.percentText = (TextView) bindings[4];
		percentText.setTag(null);
		this.detailsLayout = (NoClippingLinearLayout) bindings[5];
		detailsLayout.setTag(null);
		this.secondCheckBox = (CheckBox) bindings[6];
		secondCheckBox.setTag(null);
		this.thirdCheckBox = (CheckBox) bindings[7];
		thirdCheckBox.setTag(null);
		// Records this binding on the root view so that it can be found from that view later.
		setRootTag(root);
		// listeners
		clickListener = new ClickListener(this, 1);
		// rebind listeners
		synchronized (this) {
			// 0x20 lies inside every mask tested in executeBindings(). The first pass therefore reads every
			// setting and wires the check-box listeners and the button.
			mDirtyFlags = 0x20L;
		}
		// Schedules the first executeBindings() rather than running it inside the constructor.
		requestRebind();
	}

	/**
	 * Sets the settings specified.
	 *
	 * @param settings the settings
	 */
	@Override
	public void setSettings(@Nullable FloatingAppSettings settings) {
		// A new settings object sets 0x10. The next pass rereads all four observables and
		// deviceFlag, and moves the registrations for ids 0 to 3 onto the new object's
		// observables. Listeners are not reattached, because they read settings when an event
		// happens.
		this.settings = settings;
		synchronized (this) {
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	// callback impls
	@Override
	public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Local ids 0 to 3 are the ids that executeBindings() gives to updateRegistration() for
		// floatingApp, floatingAppLowerTargetSdk, opacity and persistentApp. Any other id returns
		// false.
		switch (localFieldId) {
			case 0:
				return onChangeSettingsFloatingApp(object, fieldId);
			case 1:
				return onChangeSettingsFloatingAppLowerTargetSdk(object, fieldId);
			case 2:
				return onChangeSettingsOpacity(object, fieldId);
			case 3:
				return onChangeSettingsPersistentApp(object, fieldId);
		}
		return false;
	}

	/**
	 * Bit 0x1 falls only in the 0x31 masks, so just the first box and container are refreshed.
	 * Only field id 0 marks the bit, and returning true lets ViewDataBinding request a rebind.
	 */
	private boolean onChangeSettingsFloatingApp(Object object, int fieldId) {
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
	 * Bit 0x2 falls only in the 0x32 masks, so just the second box is refreshed.
	 */
	private boolean onChangeSettingsFloatingAppLowerTargetSdk(Object object, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					mDirtyFlags |= 0x2L;
				}
				return true;
		}
		return false;
	}

	/**
	 * Bit 0x4 falls only in the 0x34 masks, so just percentText is rebuilt.
	 */
	private boolean onChangeSettingsOpacity(Object object, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					mDirtyFlags |= 0x4L;
				}
				return true;
		}
		return false;
	}

	/**
	 * Bit 0x8 falls only in the 0x38 masks, so just the third box is refreshed.
	 */
	private boolean onChangeSettingsPersistentApp(Object object, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					mDirtyFlags |= 0x8L;
				}
				return true;
		}
		return false;
	}

	@Override
	public final void executeBindings() {
		// The flags are taken and cleared under the lock, so a change notified during this pass
		// sets its bit for the next pass.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		String settingsOpacityToString = null;
		int settingsDeviceFlagVISIBLEInvisible = 0;
		boolean settingsDeviceFlag = false;
		boolean settingsPersistentAppGet = false;
		FloatingAppSettings settings1 = settings;
		String settingsOpacityToStringJavaLangStringPrimitive = null;
		android.databinding.ObservableInt settingsOpacity = null;
		int settingsOpacityGetPrimitive = 0;
		boolean settingsFloatingAppGet = false;
		android.databinding.ObservableBoolean settingsPersistentApp = null;
		android.databinding.ObservableBoolean settingsFloatingAppLowerTargetSdk = null;
		String settingsOpacityToStringJavaLangString = null;
		android.databinding.ObservableBoolean settingsFloatingApp = null;
		boolean settingsFloatingAppLowerTargetSdkGet = false;

		// 0x3f covers every bit that mDirtyFlags can hold in this class, so with no bit set all
		// reads are skipped.
		if ((dirtyFlags & 0x3fL) != 0) {

			// Example: after floatingApp changes, dirtyFlags is 0x1. 0x1 & 0x31 is nonzero, so
			// this block runs, while 0x30, 0x32, 0x34 and 0x38 all give zero and their views stay
			// untouched.
			if ((dirtyFlags & 0x31L) != 0) {
					// read settings.floatingApp
					settingsFloatingApp = (settings1 != null) ? settings1.floatingApp : null;
					// Registering under id 0 keeps this binding listening to whichever floatingApp
					// object settings holds now. A null value leaves nothing registered for that
					// id.
					updateRegistration(0, settingsFloatingApp);

					// read settings.floatingApp.get()
					settingsFloatingAppGet = (settingsFloatingApp != null) ? settingsFloatingApp.get() : false;
			}
			// deviceFlag is a plain boolean, not an observable. It is reread only when 0x10 or
			// 0x20 is set, so changing it later on the same settings object does not move
			// detailsLayout.
			if ((dirtyFlags & 0x30L) != 0) {

					// read settings.deviceFlag
					settingsDeviceFlag = (settings1 != null) ? settings1.deviceFlag : false;
				if((dirtyFlags & 0x30L) != 0) {
					if(settingsDeviceFlag) {
							dirtyFlags |= 0x80L;
					}
					else {
							dirtyFlags |= 0x40L;
					}
				}


					// read settings.deviceFlag ? View.GONE : View.VISIBLE
					settingsDeviceFlagVISIBLEInvisible = ((settingsDeviceFlag) ? (View.GONE) : (View.VISIBLE));
			}
			if ((dirtyFlags & 0x32L) != 0) {

					// read settings.floatingAppLowerTargetSdk
					settingsFloatingAppLowerTargetSdk = (settings1 != null) ? settings1.floatingAppLowerTargetSdk : null;
					updateRegistration(1, settingsFloatingAppLowerTargetSdk);

					// read settings.floatingAppLowerTargetSdk.get()
					settingsFloatingAppLowerTargetSdkGet = (settingsFloatingAppLowerTargetSdk != null) ? settingsFloatingAppLowerTargetSdk.get() : false;
			}
			// Example: opacity holding 75 gives "75%". With settings or opacity null the value
			// falls back to 0 and the text reads "0%".
			if ((dirtyFlags & 0x34L) != 0) {

					// read settings.opacity
					settingsOpacity = (settings1 != null) ? settings1.opacity : null;
					updateRegistration(2, settingsOpacity);

					// read settings.opacity.get()
					settingsOpacityGetPrimitive = (settingsOpacity != null) ? settingsOpacity.get() : 0;

					// read "%"
					settingsOpacityToStringJavaLangString = "%";

					// read settings.opacity.get().toString()
					settingsOpacityToString = Integer.toString(settingsOpacityGetPrimitive);

					// read settings.opacity.get().toString() + "%"
					settingsOpacityToStringJavaLangStringPrimitive = (new StringBuilder()).append(settingsOpacityToString).append(settingsOpacityToStringJavaLangString).toString();
			}
			if ((dirtyFlags & 0x38L) != 0) {

					// read settings.persistentApp
					settingsPersistentApp = (settings1 != null) ? settings1.persistentApp : null;
					updateRegistration(3, settingsPersistentApp);

					// read settings.persistentApp.get()
					settingsPersistentAppGet = (settingsPersistentApp != null) ? settingsPersistentApp.get() : false;
			}
		}
		// batch finished
		if ((dirtyFlags & 0x31L) != 0) {

			// On the first pass the box is checked before its listener is attached below, so the
			// initial state does not write back into settings.
			android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, settingsFloatingAppGet);
			// container follows the same flag as the first box, so turning floatingApp off
			// disables it.
			this.container.setEnabled(settingsFloatingAppGet);
		}
		// Listeners and the button's click handler are attached only on a pass carrying 0x20,
		// which only the constructor sets.
		if ((dirtyFlags & 0x20L) != 0) {

			// With no plain checked-change listener given, only the inverse listener runs on each
			// toggle.
			android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, null, firstCheckListener);
			this.button.setOnClickListener(clickListener);
			android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, secondCheckListener);
			android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.thirdCheckBox, null, thirdCheckListener);
		}
		if ((dirtyFlags & 0x34L) != 0) {

			// Set only on a pass that computed the string, because the text test uses the same
			// 0x34 mask as the read block.
			android.databinding.adapters.TextViewBindingAdapter.setText(this.percentText, settingsOpacityToStringJavaLangStringPrimitive);
		}
		if ((dirtyFlags & 0x30L) != 0) {

			// GONE when deviceFlag is true, and VISIBLE otherwise, including when settings is
			// null.
			this.detailsLayout.setVisibility(settingsDeviceFlagVISIBLEInvisible);
		}
		if ((dirtyFlags & 0x32L) != 0) {

			// This runs after the listeners are attached, so a state change here fires
			// secondCheckListener. That listener stores the same value again, and
			// ObservableBoolean.set ignores an unchanged value.
			android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, settingsFloatingAppLowerTargetSdkGet);
		}
		if ((dirtyFlags & 0x38L) != 0) {

			android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.thirdCheckBox, settingsPersistentAppGet);
		}
	}
	// Listener Stub Implementations
	@Override
	public final void onItemClicked(int viewId) {
		// viewId is ignored, so any click routed here opens the same dialog. It uses the context
		// of the root view and settings1.statusBarColor. With settings null the click does
		// nothing.
		FloatingAppSettings settings1 = settings;
		boolean settingsNotNull = (settings1 != null);
		if (settingsNotNull) {
			Context context = getRoot().getContext();
			Integer statusBarColor = settings1.statusBarColor;
			new StatusBarColorDialog(settings1, context, statusBarColor).show();
		}
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				// Any set bit counts as pending, including the 0x20 that the constructor leaves
				// until the first pass.
				return true;
			}
		}
		return false;
	}
}
