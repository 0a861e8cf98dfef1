/*
 * Binds a floating back button model to a settings screen with an enable checkbox, two more
 * checkboxes, size and long-press radio groups, a reset button and an opacity percent label. Data
 * flows both ways. executeBindings pushes model values into views according to dirty bits, inverse
 * binding listeners write checkbox states back into the model, and CheckedChangeListener and
 * ClickListener route radio checks and the button click to onItemChecked and onItemClicked by
 * index. The bits are shared under the instance lock. setModel sets 0x4, changes to the observable
 * opacity and enabled fields set 0x1 and 0x2 through onFieldChange, and the constructor's 0x8
 * makes the first pass attach every listener.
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
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.ui.listener.CheckedChangeListener;
import id.pelteto.clone.app.ui.listener.ClickListener;
import id.pelteto.clone.app.dialog.FloatingBackButtonColorDialog;
import id.pelteto.clone.app.dialog.FloatingBackButtonDialog.FloatingBackButtonModel;

import util.EnableDisableLinearLayout;

public final class FloatingSettingsBinding extends AbstractFormBinding implements CheckedChangeListener.OnCheckedCallback, ClickListener.OnItemClickCallback {

    /**
     * Both are passed to mapBindings, and null means there are no included layouts and no extra
     * id-only views to collect.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ScrollView rootScroll;
    @NonNull
    private final CheckBox autoStartCheck;
    @NonNull
    private final CheckBox keepAliveCheck;
    @NonNull
    private final CheckBox lockCheck;
    @NonNull
    private final Button resetButton;
    @NonNull
    private final TextView percentText;
    @NonNull
    private final EnableDisableLinearLayout contentLayout;
    @NonNull
    private final RadioButton smallRadio;
    @NonNull
    private final RadioButton largeRadio;
    @NonNull
    private final RadioButton mediumRadio;
    @NonNull
    private final RadioButton hugeRadio;
    @NonNull
    private final RadioButton noneRadio;
    @NonNull
    private final RadioButton tempHideRadio;
    @NonNull
    private final RadioButton permHideRadio;
    /**
     * Each callback carries the index that onItemChecked switches on: 1 small, 2 large, 3 medium,
     * 4 huge, 5 none, 6 temporary hide and 7 permanent hide. The reset click uses 8, but
     * onItemClicked ignores it.
     */
    @Nullable
    private final CompoundButton.OnCheckedChangeListener noneListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener tempHideListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener mediumListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener hugeListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener smallListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener largeListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener permHideListener;
    @Nullable
    private final View.OnClickListener resetClickListener;
    /**
     * Inverse binding for autoStartCheck. Setting model.enabled notifies its observers, and once
     * that field is registered as local field 1, this marks bit 0x2 so the next pass updates
     * contentLayout's enabled state.
     */
    private android.databinding.InverseBindingListener firstCheckListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isChecked = autoStartCheck.isChecked();
            FloatingBackButtonModel model = FloatingSettingsBinding.this.model;
            if (model != null) {
                android.databinding.ObservableBoolean enabledField = model.enabled;
                if (enabledField != null) {
                    enabledField.set(isChecked);
                }
            }
        }
    };
    /**
     * doubleBackTap is a plain field, so writing it triggers no rebind, and the checkbox is only
     * re-read from the model on a model or initial pass.
     */
    private android.databinding.InverseBindingListener secondCheckListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isChecked = keepAliveCheck.isChecked();
            FloatingBackButtonModel model = FloatingSettingsBinding.this.model;
            if (model != null) {
                model.doubleBackTap = isChecked;
            }
        }
    };
    /**
     * positionPerScreen is also a plain field, so this write is silent, as with keepAliveCheck.
     */
    private android.databinding.InverseBindingListener thirdCheckListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isChecked = lockCheck.isChecked();
            FloatingBackButtonModel model = FloatingSettingsBinding.this.model;
            if (model != null) {
                model.positionPerScreen = isChecked;
            }
        }
    };

    // 0x1 opacity, 0x2 enabled, 0x4 model, 0x8 initial listener setup
    private long mDirtyFlags = -1L;

    /**
     * mapBindings collects 14 views into an array indexed by the layout's binding tags, and the
     * private constructor casts each slot, so the slot-to-type mapping must match the layout.
     */
    public FloatingSettingsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FloatingSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: id 0 is opacity and id 1 is enabled, as registered in
        // executeBindings().
        super(bindingComponent, root, 2);

        // The tags were only needed for mapBindings to locate views, so each is cleared once its
        // view is captured.
        this.rootScroll = (ScrollView) bindings[0];
        this.rootScroll.setTag(null);

        this.autoStartCheck = (CheckBox) bindings[1];
        this.autoStartCheck.setTag(null);

        this.keepAliveCheck = (CheckBox) bindings[10];
        this.keepAliveCheck.setTag(null);

        this.lockCheck = (CheckBox) bindings[11];
        this.lockCheck.setTag(null);

        this.resetButton = (Button) bindings[12];
        this.resetButton.setTag(null);

        this.percentText = (TextView) bindings[13];
        this.percentText.setTag(null);

        this.contentLayout = (EnableDisableLinearLayout) bindings[2];
        this.contentLayout.setTag(null);

        this.smallRadio = (RadioButton) bindings[3];
        this.smallRadio.setTag(null);

        this.largeRadio = (RadioButton) bindings[4];
        this.largeRadio.setTag(null);

        this.mediumRadio = (RadioButton) bindings[5];
        this.mediumRadio.setTag(null);

        this.hugeRadio = (RadioButton) bindings[6];
        this.hugeRadio.setTag(null);

        this.noneRadio = (RadioButton) bindings[7];
        this.noneRadio.setTag(null);

        this.tempHideRadio = (RadioButton) bindings[8];
        this.tempHideRadio.setTag(null);

        this.permHideRadio = (RadioButton) bindings[9];
        this.permHideRadio.setTag(null);

        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);

        // These indices must match the cases in onItemChecked, or a radio's check will update the
        // wrong setting or none.
        this.noneListener = new CheckedChangeListener(this, 5);
        this.tempHideListener = new CheckedChangeListener(this, 6);
        this.mediumListener = new CheckedChangeListener(this, 3);
        this.hugeListener = new CheckedChangeListener(this, 4);
        this.smallListener = new CheckedChangeListener(this, 1);
        this.largeListener = new CheckedChangeListener(this, 2);
        this.permHideListener = new CheckedChangeListener(this, 7);
        this.resetClickListener = new ClickListener(this, 8);

        // 0x8 is also part of the 0xd, 0xe and 0xc masks, so the first pass reads every value.
        // With a null model this gives "0%", an unchecked and disabled enable section, and no
        // radio checked.
        synchronized (this) {
            this.mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the 0x8 left by the constructor before the
            // first pass.
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * 0x4 lies in every mask used by executeBindings, so a new model refreshes all views and
     * re-registers the opacity and enabled observables. notifyPropertyChanged(1) tells this
     * binding's observers that property id 1 changed.
     */
    @Override
    public void setModel(@Nullable FloatingBackButtonModel model) {
        this.model = model;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Local field 0 is opacity and 1 is enabled, matching the updateRegistration calls. Returning
     * true tells the data binding runtime that a rebind is needed, and any other id returns false.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldOneChanged(fieldId);
            case 1:
                return onFieldTwoChanged(fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 marks opacity dirty (0x1), and any other property id is ignored.
     */
    private boolean onFieldOneChanged(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    /**
     * Only fieldId 0 marks enabled dirty (0x2), which triggers the 0xe branch and refreshes both
     * autoStartCheck and contentLayout.
     */
    private boolean onFieldTwoChanged(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    /**
     * The index is ignored. The dialog is built from the model's current color and the context of
     * the root view. Nothing opens while the model is null.
     */
    @Override
    public void onItemClicked(int index) {
        FloatingBackButtonModel model = this.model;
        if (model != null) {
            Context context = getRoot().getContext();
            FloatingBackButtonColorDialog dialog =
                    new FloatingBackButtonColorDialog(model, context, model.color);
            dialog.show();
        }
    }

    /**
     * Only checked events change the model. The uncheck fired by the deselected sibling in the
     * same group is ignored, so the newly checked radio decides the value. Writes go to plain
     * fields and trigger no rebind, and a null model or an index outside 1 to 7 does nothing.
     */
    @Override
    public void onItemChecked(int index, boolean checked) {
        switch (index) {
            case 1:
                FloatingBackButtonModel model1 = this.model;
                if (model1 != null) {
                    if (checked) {
                        model1.size = CloneSettings.FloatingViewSize.SMALL;
                    }
                }
                break;
            case 2:
                FloatingBackButtonModel model2 = this.model;
                if (model2 != null) {
                    if (checked) {
                        model2.size = CloneSettings.FloatingViewSize.LARGE;
                    }
                }
                break;
            case 3:
                FloatingBackButtonModel model3 = this.model;
                if (model3 != null) {
                    if (checked) {
                        model3.size = CloneSettings.FloatingViewSize.MEDIUM;
                    }
                }
                break;
            case 4:
                FloatingBackButtonModel model4 = this.model;
                if (model4 != null) {
                    if (checked) {
                        model4.size = CloneSettings.FloatingViewSize.HUGE;
                    }
                }
                break;
            case 5:
                FloatingBackButtonModel model5 = this.model;
                if (model5 != null) {
                    if (checked) {
                        model5.longPressAction = CloneSettings.FloatingBackButtonLongPressAction.NONE;
                    }
                }
                break;
            case 6:
                FloatingBackButtonModel model6 = this.model;
                if (model6 != null) {
                    if (checked) {
                        model6.longPressAction = CloneSettings.FloatingBackButtonLongPressAction.HIDE_FOR_SCREEN_TEMPORARILY;
                    }
                }
                break;
            case 7:
                FloatingBackButtonModel model7 = this.model;
                if (model7 != null) {
                    if (checked) {
                        model7.longPressAction = CloneSettings.FloatingBackButtonLongPressAction.HIDE_FOR_SCREEN_PERMANENTLY;
                    }
                }
                break;
        }
    }

    @Override
    public final void executeBindings() {
        // The bits are read and cleared together under the lock, so a change that arrives during
        // this pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean enabledField = null;
        int progressValue = 0;
        boolean isTempHide = false;
        boolean isNone = false;
        boolean isPermHide = false;
        boolean enabledValue = false;
        boolean doubleBackTap = false;
        boolean autoHideDrawer = false;
        String textProgress = null;
        boolean isLarge = false;
        boolean isMedium = false;
        boolean isSmall = false;
        boolean isHuge = false;
        CloneSettings.FloatingBackButtonLongPressAction longPressAction = null;
        CloneSettings.FloatingViewSize size = null;
        FloatingBackButtonModel model = this.model;

        // 0xd is opacity, model or initial, 0xe is enabled, model or initial, and 0xc is model or
        // initial. For example, if only opacity changed (0x1), just the 0xd branch runs and only
        // percentText is updated.
        if ((0xfL & dirtyFlags) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {
                android.databinding.ObservableInt opacity = null;
                if (model != null) {
                    opacity = model.opacity;
                }
                // Moves the local field 0 observation to the current opacity object, or to none
                // when the model is null, so later opacity changes reach onFieldChange.
                updateRegistration(0, opacity);

                // An opacity of 75 becomes "75%", and a missing model or field gives "0%".
                progressValue = opacity != null ? opacity.get() : 0;
                textProgress = Integer.toString(progressValue);
                textProgress += '%';
            }

            if ((0xeL & dirtyFlags) != 0) {
                if (model != null) {
                    enabledField = model.enabled;
                }
                updateRegistration(1, enabledField);

                // A missing model or enabled field counts as false, which unchecks autoStartCheck
                // and disables contentLayout.
                enabledValue = enabledField != null ? enabledField.get() : false;
            }

            // These plain fields are only re-read on a model or initial pass, so changes made to
            // them elsewhere show up only after setModel.
            if ((0xcL & dirtyFlags) != 0) {
                if (model != null) {

                    autoHideDrawer = model.positionPerScreen;
                    longPressAction = model.longPressAction;
                    doubleBackTap = model.doubleBackTap;
                    size = model.size;
                }

                // A null action or size matches no constant, so every radio in that group ends up
                // unchecked.
                isTempHide = longPressAction == CloneSettings.FloatingBackButtonLongPressAction.HIDE_FOR_SCREEN_TEMPORARILY;
                isNone = longPressAction == CloneSettings.FloatingBackButtonLongPressAction.NONE;
                isPermHide = longPressAction == CloneSettings.FloatingBackButtonLongPressAction.HIDE_FOR_SCREEN_PERMANENTLY;
                isLarge = size == CloneSettings.FloatingViewSize.LARGE;
                isMedium = size == CloneSettings.FloatingViewSize.MEDIUM;
                isSmall = size == CloneSettings.FloatingViewSize.SMALL;
                isHuge = size == CloneSettings.FloatingViewSize.HUGE;
            }
        }
        // The enabled value drives both the checkbox and whether contentLayout's children can be
        // used.
        if ((0xeL & dirtyFlags) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.autoStartCheck, enabledValue);
            this.contentLayout.setEnabled(enabledValue);
        }
        // Runs once, on the initial pass. Checkboxes get their inverse listener in the
        // attribute-change slot, and radios get their CheckedChangeListener in the checked-change
        // slot.
        if ((0x8L & dirtyFlags) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.autoStartCheck, null, this.firstCheckListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.keepAliveCheck, null, this.secondCheckListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.lockCheck, null, this.thirdCheckListener);
            this.resetButton.setOnClickListener(this.resetClickListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.smallRadio, this.smallListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.largeRadio, this.largeListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mediumRadio, this.mediumListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.hugeRadio, this.hugeListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.noneRadio, this.noneListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.tempHideRadio, this.tempHideListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.permHideRadio, this.permHideListener, null);
        }
        // This runs after the listeners are attached, so a radio checked here fires onItemChecked,
        // which only writes the same value back into the model.
        if ((0xcL & dirtyFlags) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.keepAliveCheck, doubleBackTap);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.lockCheck, autoHideDrawer);

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.smallRadio, isSmall);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.largeRadio, isLarge);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mediumRadio, isMedium);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.hugeRadio, isHuge);

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.noneRadio, isNone);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.tempHideRadio, isTempHide);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.permHideRadio, isPermHide);
        }
        // Uses the same mask as the opacity computation above, so textProgress is always set
        // whenever it is applied here.
        if ((dirtyFlags & 0xdL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.percentText, textProgress);
        }
    }
}
