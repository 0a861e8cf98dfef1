/*
 * Drives four radio buttons from the two ObservableField<StartExitAction> fields of a
 * HeadphonesEventsModel and reports user choices back to it. executeBindings() registers
 * unpluggedAction as local field 0 and pluggedAction as local field 1; their changes arrive
 * through onFieldChange as bits 0x1 and 0x2, setModel adds 0x4 and the constructor 0x8. Each pass
 * checks a radio only when its field equals that radio's action. Checked-change listeners with ids
 * 1 to 4 call onItemChecked, which passes each state change to the model's update methods.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;

import id.pelteto.clone.app.CloneSettings.StartExitAction;
import id.pelteto.clone.app.ui.listener.CheckedChangeListener;
import id.pelteto.clone.app.dialog.HeadphonesEventsDialog.HeadphonesEventsModel;

public final class RadioDialogBinding extends BaseRadioDialogBinding implements CheckedChangeListener.OnCheckedCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final RadioButton startNoneRadio;
    @NonNull
    private final RadioButton startAppRadio;
    @NonNull
    private final RadioButton exitNoneRadio;
    @NonNull
    private final RadioButton exitAppRadio;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener exitNoneListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener exitAppListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener startNoneListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener startAppListener;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the constructor narrows it
     * to 8 and the first pass clears it.
     */
    private long dirtyFlags = -1;

    public RadioDialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // mapBindings finds five views, giving bindings[0..4] as scrollView, startNoneRadio,
        // startAppRadio, exitNoneRadio and exitAppRadio.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RadioDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.startNoneRadio = (RadioButton) bindings[1];
        this.startNoneRadio.setTag(null);
        this.startAppRadio = (RadioButton) bindings[2];
        this.startAppRadio.setTag(null);
        this.exitNoneRadio = (RadioButton) bindings[3];
        this.exitNoneRadio.setTag(null);
        this.exitAppRadio = (RadioButton) bindings[4];
        this.exitAppRadio.setTag(null);
        setRootTag(root);
        // Ids map to onItemChecked cases: startNone 1, startApp 2, exitNone 3, exitApp 4.
        this.exitNoneListener = new CheckedChangeListener(this, 3);
        this.exitAppListener = new CheckedChangeListener(this, 4);
        this.startNoneListener = new CheckedChangeListener(this, 1);
        this.startAppListener = new CheckedChangeListener(this, 2);
        synchronized(this) {
            // Bit 0x8 matches both the 0xd and 0xe masks, so the first pass sets all four radios
            // and attaches the listeners.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Local field 0 is unpluggedAction, as passed in executeBindings(). So bit 0x1 reaches only the 0xd block
     * that sets the exit radios.
     */
    private boolean onStartActionChanged(int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    this.dirtyFlags |= 0x1;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local field 1 is pluggedAction, so bit 0x2 reaches only the 0xe blocks that set the start
     * radios.
     */
    private boolean onExitActionChanged(int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    this.dirtyFlags |= 0x2;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onItemChecked(int id, boolean value) {
        switch(id) {
            case 1: {
                HeadphonesEventsModel modelValue = this.model;
                if ((modelValue != null ? 1 : 0) != 0) {
                    modelValue.updatePluggedAction(value, StartExitAction.NONE);
                }
                break;
            }
            case 2: {
                HeadphonesEventsModel modelValue = this.model;
                if ((modelValue != null ? 1 : 0) != 0) {
                    modelValue.updatePluggedAction(value, StartExitAction.START_APP);
                }
                break;
            }
            case 3: {
                HeadphonesEventsModel modelValue = this.model;
                if ((modelValue != null ? 1 : 0) != 0) {
                    modelValue.updateUnpluggedAction(value, StartExitAction.NONE);
                }
                break;
            }
            case 4: {
                HeadphonesEventsModel modelValue = this.model;
                if ((modelValue != null ? 1 : 0) != 0) {
                    modelValue.updateUnpluggedAction(value, StartExitAction.EXIT_APP);
                }
                break;
            }
        }
    }
    @Override
    public final void setModel(@Nullable HeadphonesEventsModel Model) {
        this.model = Model;
        synchronized(this) {
            this.dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is unpluggedAction and slot 1 pluggedAction, as registered in executeBindings();
        // other slots are ignored.
        switch (localFieldId) {
            case 0 :
                return onStartActionChanged(fieldId);
            case 1 :
                return onExitActionChanged(fieldId);
        }
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final void executeBindings() {
        // Takes and clears the bits under the lock; a change during this pass sets bits for the
        // next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HeadphonesEventsModel modelValue = this.model;
        StartExitAction java_lang_StartExitAction_exitActionValue = null;
        boolean javaLangObjectNullCOJavaLangObjectExitActionValueStartExitActionNoneAndJavaLangObjectExitActionValueStartExitActionNone = false;
        boolean javaLangObjectExitActionValueStartExitActionExitAppAndJavaLangObjectExitActionValueStartExitActionExitApp = false;
        boolean javaLangObjectNullCOJavaLangObjectStartActionValueStartExitActionStartAppAndJavaLangObjectStartActionValueStartExitActionStartApp = false;
        boolean javaLangObjectStartActionValueStartExitActionNoneAndJavaLangObjectStartActionValueStartExitActionNone = false;
        if ((dirtyFlags & 0xf) != 0) {
            // Example: unpluggedAction changes to EXIT_APP, giving 0x1; 0x1 & 0xd is non-zero and
            // 0x1 & 0xe is 0, so exitAppRadio is checked, exitNoneRadio is unchecked and the start
            // radios are left alone.
            if ((dirtyFlags & 0xd) != 0) {
                android.databinding.ObservableField<StartExitAction> exitActionValue = modelValue != null ? modelValue.unpluggedAction : null;
                updateRegistration(0, exitActionValue);
                // A null model, null field or null value leaves both exit flags false, so neither
                // exit radio is checked.
                java_lang_StartExitAction_exitActionValue = exitActionValue != null ? exitActionValue.get() : null;
                javaLangObjectNullCOJavaLangObjectExitActionValueStartExitActionNoneAndJavaLangObjectExitActionValueStartExitActionNone = (java_lang_StartExitAction_exitActionValue == StartExitAction.NONE);
                javaLangObjectExitActionValueStartExitActionExitAppAndJavaLangObjectExitActionValueStartExitActionExitApp = (java_lang_StartExitAction_exitActionValue == StartExitAction.EXIT_APP);
            }
            if ((dirtyFlags & 0xe) != 0) {
                android.databinding.ObservableField<StartExitAction> startActionValue = modelValue != null ? modelValue.pluggedAction : null;
                // updateRegistration moves slot 1's listener to the current field, or only removes
                // it when the field is null.
                updateRegistration(1, startActionValue);
                StartExitAction java_lang_StartExitAction_startActionValue = startActionValue != null ? startActionValue.get() : null;
                // Any value other than NONE or START_APP, including null, leaves both start radios
                // unchecked.
                javaLangObjectNullCOJavaLangObjectStartActionValueStartExitActionStartAppAndJavaLangObjectStartActionValueStartExitActionStartApp = (java_lang_StartExitAction_startActionValue == StartExitAction.START_APP);
                javaLangObjectStartActionValueStartExitActionNoneAndJavaLangObjectStartActionValueStartExitActionNone = (java_lang_StartExitAction_startActionValue == StartExitAction.NONE);
            }
        }
        if ((dirtyFlags & 0xe) != 0) {
            // CompoundButtonBindingAdapter.setChecked touches the button only when its state
            // differs; once the listeners are attached, a real change here calls onItemChecked,
            // which passes the value to the model's update methods.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.startNoneRadio, javaLangObjectStartActionValueStartExitActionNoneAndJavaLangObjectStartActionValueStartExitActionNone);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.startAppRadio, javaLangObjectNullCOJavaLangObjectStartActionValueStartExitActionStartAppAndJavaLangObjectStartActionValueStartExitActionStartApp);
        }
        // Listeners are attached only on the initial full bind
        if ((dirtyFlags & 0x8) != 0) {
            // Each radio gets its CheckedChangeListener and no inverse listener, so user choices
            // reach the model only through onItemChecked.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.startNoneRadio, this.startNoneListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.startAppRadio, this.startAppListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.exitNoneRadio, this.exitNoneListener, null);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.exitAppRadio, this.exitAppListener, null);
        }
        if ((dirtyFlags & 0xd) != 0) {
            // The exit radios follow unpluggedAction, which is read only under the 0xd mask, so
            // bit 0x2 alone never changes them.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.exitNoneRadio, javaLangObjectNullCOJavaLangObjectExitActionValueStartExitActionNoneAndJavaLangObjectExitActionValueStartExitActionNone);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.exitAppRadio, javaLangObjectExitActionValueStartExitActionExitAppAndJavaLangObjectExitActionValueStartExitActionExitApp);
        }
    }
}
