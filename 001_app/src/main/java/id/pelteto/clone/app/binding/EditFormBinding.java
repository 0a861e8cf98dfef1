package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.AndroidVersionDialog.AndroidVersionInfo;

/**
 * Binds an AndroidVersionInfo to eight EditTexts. Each box takes its hint from a *Text field and
 * its text from the matching value field. In box order these are sdk, sdkInt, previewSdkInt,
 * codename, incremental, release, baseOs, securityPatch. Dirty bits: 0x1 assetType replaced, 0x2
 * first pass and watcher attachment.
 */
public final class EditFormBinding extends AssetTypeBinding {

	/**
	 * Copies the first box's text into assetType.sdk. If assetType is null, the text stays only in
	 * the view.
	 */
	private android.databinding.g textWatcherOne = new android.databinding.g() {
		@Override
		public void a() {
			// sdk Text
			String sdkTextFirstEditTextGetTextString = android.databinding.a.e.a(firstEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.sdk
				assetType1.sdk = sdkTextFirstEditTextGetTextString;
			}
		}
	};
	/**
	 * Same rule for the second box and sdkInt. The remaining watchers follow the same box-to-field
	 * order.
	 */
	private android.databinding.g textWatcherTwo = new android.databinding.g() {
		@Override
		public void a() {
			// sdkInt Text
			String sdkIntTextSecondEditTextGetTextString = android.databinding.a.e.a(secondEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.sdkInt
				assetType1.sdkInt = sdkIntTextSecondEditTextGetTextString;
			}
		}
	};
	private android.databinding.g textWatcherThree = new android.databinding.g() {
		@Override
		public void a() {
			// previewSdkInt Text
			String previewSdkIntTextThirdEditTextGetTextString = android.databinding.a.e.a(thirdEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.previewSdkInt
				assetType1.previewSdkInt = previewSdkIntTextThirdEditTextGetTextString;
			}
		}
	};
	private android.databinding.g textWatcherFour = new android.databinding.g() {
		@Override
		public void a() {
			// codename Text
			String codenameTextFourthEditTextGetTextString = android.databinding.a.e.a(fourthEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.codename
				assetType1.codename = codenameTextFourthEditTextGetTextString;
			}
		}
	};
	private android.databinding.g textWatcherFive = new android.databinding.g() {
		@Override
		public void a() {
			// incremental Text
			String incrementalTextFifthEditTextGetTextString = android.databinding.a.e.a(fifthEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.incremental
				assetType1.incremental = incrementalTextFifthEditTextGetTextString;
			}
		}
	};
	private android.databinding.g textWatcherSix = new android.databinding.g() {
		@Override
		public void a() {
			// release Text
			String releaseTextSixthEditTextGetTextString = android.databinding.a.e.a(sixthEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.release
				assetType1.release = releaseTextSixthEditTextGetTextString;
			}
		}
	};
	private android.databinding.g textWatcherSeven = new android.databinding.g() {
		@Override
		public void a() {
			// baseOs Text
			String baseOsTextSeventhEditTextGetTextString = android.databinding.a.e.a(seventhEditText);
			// AssetType NotNull
			AndroidVersionInfo assetType1 = assetType;
			boolean assetTypeNotNull = (assetType1 != null);
			if (assetTypeNotNull) {
				// AssetType.baseOs
				assetType1.baseOs = baseOsTextSeventhEditTextGetTextString;
			}
		}
	};
	private android.databinding.g textWatcherEight = new android.databinding.g() {
		@Override
		public void a() {
			// securityPatch Text
			String securityPatchTextEighthEditTextGetTextString = android.databinding.a.e.a(eighthEditText);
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
	private static final ViewDataBinding.b_2 includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds = null;

	public EditFormBinding(@Nullable android.databinding.e bindingComponent, @NonNull View root) throws Throwable {
		this(bindingComponent, root, ViewDataBinding.a(bindingComponent, root, 9, includes, viewsWithIds));
	}

	private EditFormBinding(android.databinding.e bindingComponent, View root, Object[] bindings) {
		// Zero local field ids: none of assetType's fields are observed here.
		super(bindingComponent, root, 0);
		this.scrollView = (ScrollView) bindings[0];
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
		a(root);
		// rebind listeners
		synchronized (this) {
			// 0x2 alone passes both masks in c(). The first pass therefore fills all eight boxes
			// and attaches the watchers.
			mDirtyFlags = 0x2L;
		}
		e();
	}

	/**
	 * Sets the assetType specified.
	 *
	 * @param assetType the assetType
	 */
	@Override
	public void setAssetType(@Nullable AndroidVersionInfo assetType) {
		this.assetType = assetType;
		synchronized (this) {
			// Calling this, even with the same object, is the only way to push changed field
			// values back into the boxes. Assigning the fields directly marks nothing dirty.
			mDirtyFlags |= 0x1L;
		}
		a(1);
		super.e();
	}

	// callback impls
	@Override
	public final boolean a(int localFieldId, Object object, int fieldId) {
		// No observed fields exist, so a field change never sets a dirty bit.
		return false;
	}

	@Override
	public final void c() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			// Flags are taken and cleared under the lock. A call to setAssetType during this pass
			// is kept for the next one.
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

		// With assetType null the reads are skipped. Every hint and text below then receives null,
		// clearing the form.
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

			// On the first pass these values are written before the watchers below are attached.
			this.firstEditText.setHint(assetTypeSdkText);
			android.databinding.a.e.a(this.firstEditText, assetTypeSdk);
			this.secondEditText.setHint(assetTypeSdkIntText);
			android.databinding.a.e.a(this.secondEditText, assetTypeSdkInt);
			this.thirdEditText.setHint(assetTypePreviewSdkIntText);
			android.databinding.a.e.a(this.thirdEditText, assetTypePreviewSdkInt);
			this.fourthEditText.setHint(assetTypeCodenameText);
			android.databinding.a.e.a(this.fourthEditText, assetTypeCodename);
			this.fifthEditText.setHint(assetTypeIncrementalText);
			android.databinding.a.e.a(this.fifthEditText, assetTypeIncremental);
			this.sixthEditText.setHint(assetTypeReleaseText);
			android.databinding.a.e.a(this.sixthEditText, assetTypeRelease);
			this.seventhEditText.setHint(assetTypeBaseOsText);
			android.databinding.a.e.a(this.seventhEditText, assetTypeBaseOs);
			this.eighthEditText.setHint(assetTypeSecurityPatchText);
			android.databinding.a.e.a(this.eighthEditText, assetTypeSecurityPatch);
		}
		if ((dirtyFlags & 0x2L) != 0) {

			// Watchers attach only on the first pass. Each must stay on the box whose field it
			// writes, matching the value order above.
			android.databinding.a.e.a(this.firstEditText, null, null, null, textWatcherOne);
			android.databinding.a.e.a(this.secondEditText, null, null, null, textWatcherTwo);
			android.databinding.a.e.a(this.thirdEditText, null, null, null, textWatcherThree);
			android.databinding.a.e.a(this.fourthEditText, null, null, null, textWatcherFour);
			android.databinding.a.e.a(this.fifthEditText, null, null, null, textWatcherFive);
			android.databinding.a.e.a(this.sixthEditText, null, null, null, textWatcherSix);
			android.databinding.a.e.a(this.seventhEditText, null, null, null, textWatcherSeven);
			android.databinding.a.e.a(this.eighthEditText, null, null, null, textWatcherEight);
		}
	}

	@Override
	public final boolean d() {
		synchronized (this) {
			// Either bit pending, 0x1 or 0x2, reports outstanding work.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
}
