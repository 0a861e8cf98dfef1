/*
 * Binds eight EditText boxes two ways to the string fields of the AndroidVersionInfo held in
 * assetType. executeBindings() copies each value field into its box's text and the matching *Text
 * field into its hint. It then attaches one inverse listener per box, and each listener writes the
 * box's edits straight back into the same field. setAssetType() sets bit 0x1, and the
 * constructor's 0x2 is the only bit that attaches the listeners. onFieldChange() reacts to
 * nothing, so direct edits to assetType's fields are not pushed to the boxes by this class until a
 * later flagged pass.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.AndroidVersionDialog.AndroidVersionInfo;

public final class EditFormBinding extends AssetTypeBinding {

	/**
	 * Reads the first box's current text and stores it in assetType.sdk. With assetType null the
	 * edit is dropped. The field is written directly with no change notification, so nothing here
	 * marks a flag or requests a rebind.
	 */
	private android.databinding.InverseBindingListener textWatcherOne = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// sdk Text
			String sdkTextFirstEditTextGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(firstEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			// The field is copied into a local first, so the null check and the write below act on
			// the same object even if setAssetType() replaces the field in between.
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.sdk
				assetType1.sdk = sdkTextFirstEditTextGetTextString;
			}
		}
	};
	/**
	 * Same pattern as textWatcherOne: the second box's text goes into assetType.sdkInt.
	 */
	private android.databinding.InverseBindingListener textWatcherTwo = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// sdkInt Text
			String sdkIntTextSecondEditTextGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(secondEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.sdkInt
				assetType1.sdkInt = sdkIntTextSecondEditTextGetTextString;
			}
		}
	};
	/**
	 * The third box's text goes into assetType.previewSdkInt.
	 */
	private android.databinding.InverseBindingListener textWatcherThree = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// previewSdkInt Text
			String previewSdkIntTextThirdEditTextGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(thirdEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.previewSdkInt
				assetType1.previewSdkInt = previewSdkIntTextThirdEditTextGetTextString;
			}
		}
	};
	/**
	 * The fourth box's text goes into assetType.codename.
	 */
	private android.databinding.InverseBindingListener textWatcherFour = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// codename Text
			String codenameTextFourthEditTextGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(fourthEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.codename
				assetType1.codename = codenameTextFourthEditTextGetTextString;
			}
		}
	};
	/**
	 * The fifth box's text goes into assetType.incremental.
	 */
	private android.databinding.InverseBindingListener textWatcherFive = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// incremental Text
			String incrementalTextFifthEditTextGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(fifthEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.incremental
				assetType1.incremental = incrementalTextFifthEditTextGetTextString;
			}
		}
	};
	/**
	 * The sixth box's text goes into assetType.release.
	 */
	private android.databinding.InverseBindingListener textWatcherSix = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// release Text
			String releaseTextSixthEditTextGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(sixthEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.release
				assetType1.release = releaseTextSixthEditTextGetTextString;
			}
		}
	};
	/**
	 * The seventh box's text goes into assetType.baseOs.
	 */
	private android.databinding.InverseBindingListener textWatcherSeven = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// baseOs Text
			String baseOsTextSeventhEditTextGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(seventhEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.baseOs
				assetType1.baseOs = baseOsTextSeventhEditTextGetTextString;
			}
		}
	};
	/**
	 * The eighth box's text goes into assetType.securityPatch.
	 */
	private android.databinding.InverseBindingListener textWatcherEight = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// securityPatch Text
			String securityPatchTextEighthEditTextGetTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(eighthEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.securityPatch
				assetType1.securityPatch = securityPatchTextEighthEditTextGetTextString;
			}
		}
	};
	// views
	@NonNull
	private final ScrollView scrollView;
	@NonNull
	private final EditText firstEditText;
	@NonNull
	private final EditText secondEditText;
	@NonNull
	private final EditText thirdEditText;
	@NonNull
	private final EditText fourthEditText;
	@NonNull
	private final EditText fifthEditText;
	@NonNull
	private final EditText sixthEditText;
	@NonNull
	private final EditText seventhEditText;
	@NonNull
	private final EditText eighthEditText;
	// other fields
	private long mDirtyFlags = -1L;
	// static fields
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	/**
	 * With includes and viewsWithIds both null, mapBindings maps no included layouts and no views
	 * found only by id.
	 */
	@Nullable
	private static final SparseIntArray viewsWithIds = null;

	public EditFormBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
		// mapBindings returns an array of 9 views. The private constructor expects index 0 to be
		// the ScrollView and 1 to 8 the EditTexts in box order, so a layout in any other order
		// fails on a cast.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
	}

	private EditFormBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Passes 0 as the local field count, which fits onFieldChange() handling no local field
		// ids.
		super(bindingComponent, root, 0);
		this.scrollView = (ScrollView) bindings[0];
		// Each view's tag is cleared once the view is stored, because the tag was only needed for
		// mapping.
		scrollView.setTag(null);
		this.firstEditText = (EditText) bindings[1];
		firstEditText.setTag(null);
		this.secondEditText = (EditText) bindings[2];
		secondEditText.setTag(null);
		this.thirdEditText = (EditText) bindings[3];
		thirdEditText.setTag(null);
		this.fourthEditText = (EditText) bindings[4];
		fourthEditText.setTag(null);
		this.fifthEditText = (EditText) bindings[5];
		fifthEditText.setTag(null);
		this.sixthEditText = (EditText) bindings[6];
		sixthEditText.setTag(null);
		this.seventhEditText = (EditText) bindings[7];
		seventhEditText.setTag(null);
		this.eighthEditText = (EditText) bindings[8];
		eighthEditText.setTag(null);
		// Records this binding on the root view so that it can be found from that view later.
		setRootTag(root);
		// rebind listeners
		synchronized (this) {
			// 0x2 alone passes both masks in executeBindings(). The first pass therefore fills all eight boxes
			// and attaches the watchers.
			mDirtyFlags = 0x2L;
		}
		// Schedules the first executeBindings() rather than running it inside the constructor.
		requestRebind();
	}

	/**
	 * Sets the assetType specified.
	 *
	 * @param assetType the assetType
	 */
	@Override
	public void setAssetType(@Nullable AndroidVersionInfo assetType) {
		// Only bit 0x1 is set, so a new assetType refreshes every text and hint but does not
		// reattach the watchers. They read assetType when a change happens, so they already follow
		// the new object.
		this.assetType = assetType;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		// Notifies observers of this binding that property id 1 changed, before the rebind is
		// requested.
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	// callback impls
	@Override
	public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable is ever registered here, so there is no field change to act on and a
		// rebind is never requested from here.
		return false;
	}

	@Override
	public final void executeBindings() {
		// The flags are read and cleared under the lock. A setAssetType() that runs during this
		// pass therefore leaves its bit for the next pass instead of losing it.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		String assetTypePreviewSdkIntText = null;
		String assetTypeCodename = null;
		String assetTypeSdk = null;
		String assetTypeBaseOs = null;
		String assetTypePreviewSdkInt = null;
		String assetTypeIncremental = null;
		String assetTypeSdkText = null;
		String assetTypeSdkInt = null;
		String assetTypeIncrementalText = null;
		String assetTypeBaseOsText = null;
		String assetTypeCodenameText = null;
		String assetTypeRelease = null;
		String assetTypeSecurityPatchText = null;
		String assetTypeReleaseText = null;
		AndroidVersionInfo assetType1 = assetType;
		String assetTypeSecurityPatch = null;
		String assetTypeSdkIntText = null;

		// Fields are read only when 0x1 or 0x2 is set and assetType exists. With assetType null
		// every local stays null, and the next block gives each box a null hint and a null text.
		// Example: after setAssetType() alone, dirtyFlags is 0x1, this test passes, and the 0x2
		// block below is skipped.
		if ((dirtyFlags & 0x3L) != 0 && assetType1 != null) {

					// read assetType.previewSdkIntText
					assetTypePreviewSdkIntText = assetType1.previewSdkIntText;
					// read assetType.codename
					assetTypeCodename = assetType1.codename;
					// read assetType.sdk
					assetTypeSdk = assetType1.sdk;
					// read assetType.baseOs
					assetTypeBaseOs = assetType1.baseOs;
					// read assetType.previewSdkInt
					assetTypePreviewSdkInt = assetType1.previewSdkInt;
					// read assetType.incremental
					assetTypeIncremental = assetType1.incremental;
					// read assetType.sdkText
					assetTypeSdkText = assetType1.sdkText;
					// read assetType.sdkInt
					assetTypeSdkInt = assetType1.sdkInt;
					// read assetType.incrementalText
					assetTypeIncrementalText = assetType1.incrementalText;
					// read assetType.baseOsText
					assetTypeBaseOsText = assetType1.baseOsText;
					// read assetType.codenameText
					assetTypeCodenameText = assetType1.codenameText;
					// read assetType.release
					assetTypeRelease = assetType1.release;
					// read assetType.securityPatchText
					assetTypeSecurityPatchText = assetType1.securityPatchText;
					// read assetType.releaseText
					assetTypeReleaseText = assetType1.releaseText;
					// read assetType.securityPatch
					assetTypeSecurityPatch = assetType1.securityPatch;
					// read assetType.sdkIntText
					assetTypeSdkIntText = assetType1.sdkIntText;
		}
		// batch finished
		if ((dirtyFlags & 0x3L) != 0) {

			// Each box takes its hint from a *Text field and its text from the matching value
			// field, from sdkText and sdk for the first box through securityPatchText and
			// securityPatch for the eighth. On the first pass this runs before the watchers are
			// attached, so the initial fill does not write back into assetType. On later passes a
			// changed text fires the watcher, which stores the same string again.
			this.firstEditText.setHint(assetTypeSdkText);
			// The adapter leaves the box untouched when the text is unchanged, which keeps the
			// user's cursor and selection.
			android.databinding.adapters.TextViewBindingAdapter.setText(this.firstEditText, assetTypeSdk);
			this.secondEditText.setHint(assetTypeSdkIntText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.secondEditText, assetTypeSdkInt);
			this.thirdEditText.setHint(assetTypePreviewSdkIntText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.thirdEditText, assetTypePreviewSdkInt);
			this.fourthEditText.setHint(assetTypeCodenameText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.fourthEditText, assetTypeCodename);
			this.fifthEditText.setHint(assetTypeIncrementalText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.fifthEditText, assetTypeIncremental);
			this.sixthEditText.setHint(assetTypeReleaseText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.sixthEditText, assetTypeRelease);
			this.seventhEditText.setHint(assetTypeBaseOsText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.seventhEditText, assetTypeBaseOs);
			this.eighthEditText.setHint(assetTypeSecurityPatchText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.eighthEditText, assetTypeSecurityPatch);
		}
		// Watchers are attached only on a pass that carries 0x2, and only the constructor sets 0x2
		// in this class. Each setTextWatcher call passes null for the before, on and after
		// callbacks, so the inverse listener is the only thing that runs on each text change.
		if ((dirtyFlags & 0x2L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, textWatcherOne);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, textWatcherTwo);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, textWatcherThree);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fourthEditText, null, null, null, textWatcherFour);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fifthEditText, null, null, null, textWatcherFive);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.sixthEditText, null, null, null, textWatcherSix);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.seventhEditText, null, null, null, textWatcherSeven);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.eighthEditText, null, null, null, textWatcherEight);
		}
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized (this) {
			// Any set bit counts as pending, including the 0x2 that the constructor leaves until
			// the first pass.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
}
