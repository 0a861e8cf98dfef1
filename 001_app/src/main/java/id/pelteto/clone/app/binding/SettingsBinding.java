/*
 * Binds a cache-clearing settings form to a ClearCacheDialog.ClearCacheState. The form has a
 * checkbox to clear on exit, a checkbox to clear when not used, and a value box and time-unit
 * spinner inside an options layout. Model changes reach onFieldChange through three registrations
 * and set dirty bits, and executeBindings drains those bits and updates only the affected views.
 * User edits flow back through four inverse listeners that are attached on the first bind.
 * Checking either checkbox disables the other, and the options are enabled only when clearing when
 * not used is checked and clearing on exit is not.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import id.pelteto.clone.app.dialog.ClearCacheDialog;
import util.EnableDisableLinearLayout;

public final class SettingsBinding extends BaseSettingsBinding2 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Copies the on-exit checkbox into the model's observable, which reports back through slot 2
     * so the enabled states are worked out again.
     */
    private InverseBindingListener clearOnExitListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean checked = clearOnExitCheckBox.isChecked();
            ClearCacheDialog.ClearCacheState presenterModel = SettingsBinding.this.dialogModel;

            if (presenterModel != null) {
                if (presenterModel.clearCacheOnExit != null) {
                    presenterModel.clearCacheOnExit.set(checked);
                }
            }
        }
    };
    /**
     * Same for the when-not-used checkbox, whose observable reports through slot 1.
     */
    private InverseBindingListener clearWhenNotUsedListener = new InverseBindingListener() {

        @Override
        public final void onChange() {
            boolean checked = clearWhenNotUsedCheckBox.isChecked();
            ClearCacheDialog.ClearCacheState presenterModel = SettingsBinding.this.dialogModel;

            if (presenterModel != null) {
                if (presenterModel.clearCacheWhenNotUsed != null) {
                    presenterModel.clearCacheWhenNotUsed.set(checked);
                }
            }
        }
    };
    /**
     * Stores typed text in clearCacheValue, a plain field, so the box is not rewritten while the
     * user types.
     */
    private InverseBindingListener valueTextListener = new InverseBindingListener() {

        @Override
        public final void onChange() {
            String text = TextViewBindingAdapter.getTextString(valueEditText);
            ClearCacheDialog.ClearCacheState presenterModel = SettingsBinding.this.dialogModel;

            if (presenterModel != null) {
                presenterModel.clearCacheValue = text;
            }
        }
    };
    /**
     * Stores the selected position as timeUnitIndex, then notifyChange lets the model's observers
     * refresh, this binding among them through slot 0.
     */
    private InverseBindingListener spinnerListener = new InverseBindingListener() {

        @Override
        public final void onChange() {
            int type = typeSpinner.getSelectedItemPosition();
            ClearCacheDialog.ClearCacheState presenterModel = SettingsBinding.this.dialogModel;

            if (presenterModel != null) {
                presenterModel.timeUnitIndex = type;
                presenterModel.notifyChange();
            }
        }
    };
    /**
     * Bits: 0x1 model set or wholly changed, 0x2 when-not-used, 0x4 on-exit, 0x8 model field id 2
     * and 0x10 first bind. The constructor replaces the all-ones start value with 0x10.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox clearOnExitCheckBox;
    @NonNull
    private final EditText valueEditText;
    @NonNull
    private final Spinner typeSpinner;
    @NonNull
    private final CheckBox clearWhenNotUsedCheckBox;
    @NonNull
    private final EnableDisableLinearLayout optionsLayout;

    public SettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // mapBindings gathers the six bound views, which the private constructor casts by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed slots: 0 the model, 1 clearCacheWhenNotUsed and 2 clearCacheOnExit.
        super(bindingComponent, root, 3
        );
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.clearOnExitCheckBox = (CheckBox) bindings[1];
        this.clearOnExitCheckBox.setTag(null);
        this.clearWhenNotUsedCheckBox = (CheckBox) bindings[2];
        this.clearWhenNotUsedCheckBox.setTag(null);
        this.optionsLayout = (EnableDisableLinearLayout) bindings[3];
        this.optionsLayout.setTag(null);
        this.valueEditText = (EditText) bindings[4];
        this.valueEditText.setTag(null);
        this.typeSpinner = (Spinner) bindings[5];
        this.typeSpinner.setTag(null);
        setRootTag(root);
        synchronized(this) {
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeDialogModel(fieldId);
            }
            case 1: {
                return onChangeClearCacheWhenNotUsed(fieldId);
            }
            case 2: {
                return onChangeClearCacheOnExit(fieldId);
            }
        }
        return false;
    }
    /**
     * fieldId 0 is a whole-model change and marks 0x1, which refreshes every view tied to the
     * model; fieldId 2 marks 0x8, which only refreshes the spinner selection under mask 0x19.
     */
    private boolean onChangeDialogModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeClearCacheWhenNotUsed(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeClearCacheOnExit(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ClearCacheDialog.ClearCacheState presenterModel = this.dialogModel;
        boolean whenNotUsedChecked;
        ObservableBoolean clearCacheOnExit;
        boolean onExitChecked;
        boolean whenNotUsedEnabled;
        int timeUnitIndex;
        String clearCacheValue;
        boolean onExitEnabled;
        if ((0x1fL & dirtyFlags) != 0L) {
            // The value text is reloaded only for a new model or on the first bind (0x11).
            if ((dirtyFlags & 0x11L) != 0L && presenterModel != null) {
                clearCacheValue = presenterModel.clearCacheValue;
            } else {
                clearCacheValue = null;
            }
            // 0x17 is first bind, model, when-not-used or on-exit. Slot 1 is re-registered to the
            // current observable. When 0x13 is dirty, on-exit is enabled only while when-not-used
            // is unchecked. Example: if when-not-used is true, onExitEnabled is false and the
            // on-exit box is greyed out.
            long whenNotUsedDirty = dirtyFlags & 0x17L;
            if (whenNotUsedDirty != 0L) {
                ObservableBoolean clearCacheWhenNotUsed;
                if (presenterModel != null) {
                    clearCacheWhenNotUsed = presenterModel.clearCacheWhenNotUsed;
                } else {
                    clearCacheWhenNotUsed = null;
                }
                updateRegistration(1, clearCacheWhenNotUsed);
                if (clearCacheWhenNotUsed != null) {
                    whenNotUsedChecked = clearCacheWhenNotUsed.get();
                } else {
                    whenNotUsedChecked = false;
                }
                if (whenNotUsedDirty != 0L) {
                    if (whenNotUsedChecked) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                onExitEnabled = (dirtyFlags & 0x13L) != 0L && !whenNotUsedChecked;
            } else {
                whenNotUsedChecked = false;
                onExitEnabled = false;
            }
            // 0x15 is first bind, model or on-exit: when-not-used is enabled only while on-exit is
            // unchecked.
            if ((dirtyFlags & 0x15L) != 0L) {
                if (presenterModel != null) {
                    clearCacheOnExit = presenterModel.clearCacheOnExit;
                } else {
                    clearCacheOnExit = null;
                }
                updateRegistration(2, clearCacheOnExit);
                if (clearCacheOnExit != null) {
                    onExitChecked = clearCacheOnExit.get();
                } else {
                    onExitChecked = false;
                }
                whenNotUsedEnabled = !onExitChecked;
            } else {
                onExitChecked = false;
                whenNotUsedEnabled = false;
                clearCacheOnExit = null;
            }
            if ((dirtyFlags & 0x19L) != 0L && presenterModel != null) {
                timeUnitIndex = presenterModel.timeUnitIndex;
            } else {
                timeUnitIndex = 0;
            }
        } else {
            onExitChecked = false;
            whenNotUsedEnabled = false;
            onExitEnabled = false;
            clearCacheOnExit = null;
            whenNotUsedChecked = false;
            clearCacheValue = null;
            timeUnitIndex = 0;
        }
        // Bit 0x40 is set above when when-not-used is checked, and this block then reloads on-exit
        // even if only 0x2 was dirty. Example: the user checks when-not-used while on-exit is off;
        // 0x15 misses, so without this block whenNotUsedEnabled would stay false. This block makes
        // it true, so optionsEnabled below becomes true.
        if ((dirtyFlags & 0x40L) != 0L) {
            if (presenterModel != null) {
                clearCacheOnExit = presenterModel.clearCacheOnExit;
            }
            updateRegistration(2, clearCacheOnExit);
            if (clearCacheOnExit != null) {
                onExitChecked = clearCacheOnExit.get();
            }
            whenNotUsedEnabled = !onExitChecked;
        }
        long optionsDirty = 0x17L & dirtyFlags;
        // the options are usable only when clearing when not used and not on exit
        boolean optionsEnabled = optionsDirty != 0L ? whenNotUsedChecked ? whenNotUsedEnabled : false : false;
        // On-exit check state and when-not-used enabled state move together under 0x15.
        if ((dirtyFlags & 0x15L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.clearOnExitCheckBox, onExitChecked);
            this.clearWhenNotUsedCheckBox.setEnabled(whenNotUsedEnabled);
        }

        if ((dirtyFlags & 0x13L) != 0L) {
            this.clearOnExitCheckBox.setEnabled(onExitEnabled);
            CompoundButtonBindingAdapter.setChecked(this.clearWhenNotUsedCheckBox, whenNotUsedChecked);
        }
        // Attached once: the checkboxes get only an inverse listener, and the text box and spinner
        // get only their attribute-changed listeners.
        if ((dirtyFlags & 0x10L) != 0L) {
            CompoundButtonBindingAdapter.setListeners(this.clearOnExitCheckBox, null, this.clearOnExitListener);
            CompoundButtonBindingAdapter.setListeners(this.clearWhenNotUsedCheckBox, null, this.clearWhenNotUsedListener);
            TextViewBindingAdapter.setTextWatcher(this.valueEditText, null, null, null, this.valueTextListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.typeSpinner, null, null, this.spinnerListener);
        }
        if (optionsDirty != 0L) {
            this.optionsLayout.setEnabled(optionsEnabled);
        }
        // The value text is written only on the first bind or for a new model, never because of
        // typing.
        if ((dirtyFlags & 0x11L) != 0L) {
            TextViewBindingAdapter.setText(this.valueEditText, clearCacheValue);
        }
        // The spinner position reloads on the first bind, for a new model, or when the model
        // reports field id 2.
        if ((dirtyFlags & 0x19L) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.typeSpinner, timeUnitIndex);
        }
    }

    @Override
    public final void setDialogModel(@Nullable ClearCacheDialog.ClearCacheState dialogModel) {
        updateRegistration(0, dialogModel);
        this.dialogModel = dialogModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
}
