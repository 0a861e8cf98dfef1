/*
 * Binds three radio buttons and two checkboxes to an ImmersiveDialog State. The radios encode one
 * of three modes through two ObservableBooleans: the second radio means immersiveMode, the third
 * means preventImmersiveMode, and the first means neither. Radio taps reach onItemChecked through
 * CheckedChangeListener instances and set both flags together, while checkbox taps go through
 * InverseBindingListeners into immersiveModeIgnoreNotch and transparentNavigationBar.
 * executeBindings turns dirty bits (fields 0x1 to 0x8, state 0x10, initial bind 0x20) into checked
 * and enabled states; local helper bits 0x40 to 0x200 record which way immersiveMode went.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ImmersiveDialog.State;
import id.pelteto.clone.app.ui.listener.CheckedChangeListener;
import id.pelteto.clone.app.ui.listener.CheckedChangeListener.OnCheckedCallback;

public final class RadioSectionBinding extends RadioSectionBaseBinding implements OnCheckedCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // ignore_notch_message has no binding expression and lands at fixed index 6, which becomes
        // the base's title view.
        sViewsWithIds.put(R.id.ignore_notch_message, 6);
    }

    /**
     * Writes the first checkbox into immersiveModeIgnoreNotch; the change is dropped when no state
     * or field is set.
     */
    private InverseBindingListener mFirstCheckListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean checked = mFirstCheckBox.isChecked();
            State dialogState = mDialogState;
            if (dialogState != null) {
                ObservableBoolean firstCheckBox = dialogState.immersiveModeIgnoreNotch;
                if (firstCheckBox != null) {
                    firstCheckBox.set(checked);
                }
            }
        }
    };
    /**
     * Writes mCheckBox (index 4) into transparentNavigationBar; it reads mCheckBox, not the
     * base-class checkbox.
     */
    private InverseBindingListener mSecondCheckListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean checked = mCheckBox.isChecked();
            State dialogState = mDialogState;
            if (dialogState != null) {
                ObservableBoolean checkBox = dialogState.transparentNavigationBar;
                if (checkBox != null) {
                    checkBox.set(checked);
                }
            }
        }
    };

    @NonNull
    private final CheckBox mCheckBox;

    @NonNull
    private final ScrollView mScrollView;

    @NonNull
    private final RadioButton mSecondRadio;

    @NonNull
    private final RadioButton mFirstRadio;

    @NonNull
    private final RadioButton mThirdRadio;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener mFirstCheckedListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener mSecondCheckedListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener mThirdCheckedListener;
    // Pending changes: one bit per observed field, then the dialog state (0x10) and the initial bind (0x20).
    private long mDirtyFlags = -1L;

    public RadioSectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Seven entries: indexes 0 to 5 are the views cast in the constructor, and 6 comes from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RadioSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
                , (CheckBox) bindings[3]
                , (TextView) bindings[6]
        );
        this.mFirstCheckBox.setTag(null);
        this.mScrollView = (ScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.mSecondRadio = (RadioButton) bindings[2];
        this.mSecondRadio.setTag(null);
        this.mFirstRadio = (RadioButton) bindings[1];
        this.mFirstRadio.setTag(null);
        this.mThirdRadio = (RadioButton) bindings[5];
        this.mThirdRadio.setTag(null);
        this.mCheckBox = (CheckBox) bindings[4];
        this.mCheckBox.setTag(null);
        setRootTag(root);
        // The index given to each CheckedChangeListener is the case onItemChecked switches on. As
        // wired in executeBindings, mFirstCheckedListener (2) serves the second radio,
        // mSecondCheckedListener (3) the third, and mThirdCheckedListener (1) the first.
        mFirstCheckedListener = new CheckedChangeListener(this, 2);
        mSecondCheckedListener = new CheckedChangeListener(this, 3);
        mThirdCheckedListener = new CheckedChangeListener(this, 1);
        synchronized (this) {
            // Only the initial-bind bit 0x20 is set. It is in every mask, so the first pass sets
            // every view and wires all five listeners.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Slots map to bits: 0 immersiveMode 0x1, 1 preventImmersiveMode 0x2, 2
     * transparentNavigationBar 0x4, 3 immersiveModeIgnoreNotch 0x8. In each, only fieldId 0 sets a
     * bit.
     */
    private boolean onFieldChange0(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onFieldChange1(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onFieldChange2(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onFieldChange3(int fieldId) {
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
    public final void onItemChecked(int radioIndex, boolean isChecked) {
        // Only a radio becoming checked writes; the unchecked event from the radio being left is
        // ignored, as is any tap while no state is set. Each case sets both flags, and at most one
        // of them to true.
        switch (radioIndex) {
            // Second radio: immersive on. This sets 0x1, plus 0x2 if preventImmersiveMode was
            // true. The next pass checks the second radio, unchecks the first and enables
            // mCheckBox; the third radio is touched only if preventImmersiveMode actually changed.
            case 2: {
                State dialogState = mDialogState;
                boolean dialogStateNotNull = (dialogState != null);
                if (dialogStateNotNull) {
                    if (isChecked) {
                        dialogState.immersiveMode.set(true);
                        dialogState.preventImmersiveMode.set(false);
                    }
                }
                break;
            }
            // Third radio: immersiveMode off and preventImmersiveMode on.
            case 3: {
                State dialogState = mDialogState;
                boolean dialogStateNotNull = (dialogState != null);
                if (dialogStateNotNull) {
                    if (isChecked) {
                        dialogState.immersiveMode.set(false);
                        dialogState.preventImmersiveMode.set(true);
                    }
                }
                break;
            }
            // First radio: both flags cleared, which executeBindings shows as the first radio
            // checked.
            case 1: {
                State dialogState = mDialogState;
                boolean dialogStateNotNull = (dialogState != null);
                if (dialogStateNotNull) {
                    if (isChecked) {
                        dialogState.immersiveMode.set(false);
                        dialogState.preventImmersiveMode.set(false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void setDialogState(@Nullable State dialogState) {
        this.mDialogState = dialogState;
        synchronized (this) {
            // 0x10 is in every mask, so a new state re-reads all four fields. With null, both mode
            // flags read false, so the first radio ends up checked and the others unchecked.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and it picks the bit to set.
        switch (localFieldId) {
            case 0:
                return onFieldChange0(fieldId);
            case 1:
                return onFieldChange1(fieldId);
            case 2:
                return onFieldChange2(fieldId);
            case 3:
                return onFieldChange3(fieldId);
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The bits are taken and cleared under the lock, so changes made during this pass
            // queue a new one rather than being lost.
            mDirtyFlags = 0;
        }
        State dialogState = this.mDialogState;
        boolean dialogStateFirstCheckBoxEnabled;
        boolean thirdRadioChecked = false;
        boolean dialogStateCheckBoxChecked = false;
        boolean firstCheckBoxChecked = false;
        boolean secondRadioGet = false;
        int secondRadioNotChecked = 0;
        boolean firstRadioChecked;
        ObservableBoolean thirdRadio = null;

        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x33 covers both mode flags plus the state and initial bits. immersiveMode is read
            // whenever either flag may have changed, because the first radio depends on both.
            if ((dirtyFlags & 0x33L) != 0) {
                // read dialogState.secondRadio.get()
                ObservableBoolean secondRadio = null;
                if (dialogState != null) {
                    secondRadio = dialogState.immersiveMode;
                }
                updateRegistration(0, secondRadio);

                if (secondRadio != null) {
                    secondRadioGet = secondRadio.get();
                }

                // Helper bit 0x200 means immersiveMode is true, and 0x100 means false. Only 0x200
                // lets the first checkbox take isPieOrLater below.
                if ((dirtyFlags & 0x31L) != 0) {
                    if (secondRadioGet) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // Is 1 when immersiveMode is false. It then sets 0x80, which makes the first
                // radio's value come from preventImmersiveMode.
                secondRadioNotChecked = !secondRadioGet ? 1 : 0;

                if ((dirtyFlags & 0x33L) != 0) {
                    if (secondRadioNotChecked != 0) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            }

            // Reads the third radio's own value. When 0x32 is clean, thirdRadio stays null here
            // and may be fetched in the 0x80 block instead.
            if ((dirtyFlags & 0x32L) != 0) {
                // read dialogState.thirdRadio.get()
                if (dialogState != null) {
                    thirdRadio = dialogState.preventImmersiveMode;
                }
                updateRegistration(1, thirdRadio);

                if (thirdRadio != null) {
                    thirdRadioChecked = thirdRadio.get();
                }
            }

            if ((dirtyFlags & 0x34L) != 0) {
                // read dialogState.checkBox.get()
                ObservableBoolean checkBox = null;
                if (dialogState != null) {
                    checkBox = dialogState.transparentNavigationBar;
                }
                updateRegistration(2, checkBox);

                if (checkBox != null) {
                    dialogStateCheckBoxChecked = checkBox.get();
                }
            }

            if ((dirtyFlags & 0x38L) != 0) {
                // read dialogState.firstCheckBox.get()
                ObservableBoolean firstCheckBox = null;
                if (dialogState != null) {
                    firstCheckBox = dialogState.immersiveModeIgnoreNotch;
                }
                updateRegistration(3, firstCheckBox);

                if (firstCheckBox != null) {
                    firstCheckBoxChecked = firstCheckBox.get();
                }
            }
        }

        // read dialogState.firstCheckBoxEnabled, only when the second radio is checked
        dialogStateFirstCheckBoxEnabled = (dirtyFlags & 0x200L) != 0 && dialogState != null ? dialogState.isPieOrLater : false;

        // the first radio is checked when neither the second nor the third one is
        if ((dirtyFlags & 0x80L) != 0) {
            // When immersiveMode is false, preventImmersiveMode is read again, re-registering slot
            // 1, and the first radio is checked exactly when it is false. Example: both flags
            // false sets 0x80, thirdRadioChecked is false, so firstRadioChecked is true.
            if (dialogState != null) {
                thirdRadio = dialogState.preventImmersiveMode;
            }
            updateRegistration(1, thirdRadio);

            if (thirdRadio != null) {
                thirdRadioChecked = thirdRadio.get();
            }

            firstRadioChecked = !thirdRadioChecked;
        } else {
            firstRadioChecked = false;
        }

        // Forces the first radio off when neither mode flag, the state nor the initial bind is
        // dirty, or when immersiveMode is true.
        if ((dirtyFlags & 0x33L) == 0 || secondRadioNotChecked == 0) {
            firstRadioChecked = false;
        }

        // The first checkbox is enabled only when immersiveMode is true and the state's
        // isPieOrLater is true. Example: immersiveMode true with isPieOrLater false sets 0x200 but
        // still yields false.
        if ((dirtyFlags & 0x31L) == 0 || !secondRadioGet) {
            dialogStateFirstCheckBoxEnabled = false;
        }
        if ((dirtyFlags & 0x38L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mFirstCheckBox, firstCheckBoxChecked);
        }
        // immersiveMode drives three things at once: the first checkbox's enabled state, the
        // second radio's checked state, and whether mCheckBox is enabled.
        if ((dirtyFlags & 0x31L) != 0) {
            this.mFirstCheckBox.setEnabled(dialogStateFirstCheckBoxEnabled);
            CompoundButtonBindingAdapter.setChecked(this.mSecondRadio, secondRadioGet);
            this.mCheckBox.setEnabled(secondRadioGet);
        }
        // Initial bind only. The checkboxes get inverse listeners for two-way binding, and the
        // radios get checked-change listeners that lead to onItemChecked.
        if ((dirtyFlags & 0x20L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.mFirstCheckBox
                    , null
                    , mFirstCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.mFirstRadio
                    , mThirdCheckedListener
                    , null);
            CompoundButtonBindingAdapter.setListeners(this.mSecondRadio
                    , mFirstCheckedListener
                    , null);
            CompoundButtonBindingAdapter.setListeners(this.mCheckBox
                    , null
                    , mSecondCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.mThirdRadio
                    , mSecondCheckedListener
                    , null);
        }
        // Applied for a change to either mode flag, so the first radio tracks both.
        if ((dirtyFlags & 0x33L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mFirstRadio, firstRadioChecked);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mCheckBox, dialogStateCheckBoxChecked);
        }
        // The third radio follows preventImmersiveMode directly, without the helper bits.
        if ((dirtyFlags & 0x32L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mThirdRadio, thirdRadioChecked);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
