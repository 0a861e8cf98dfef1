/*
 * Two-way binds a dialog's two checkboxes and its delay text field to the three observable fields
 * of an ExitAppState. A change in the state reaches onFieldChange, which sets dirty bits. The next
 * executeBindings then reads only the fields whose bits are set and updates the matching views.
 * User edits flow back through three inverse listeners, which write each view's value into the
 * state. The second box is enabled only while the first is checked.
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

import id.pelteto.clone.app.dialog.ExitAppOnScreenOffDialog;

public final class CheckDialogBindingImpl extends CheckDialogBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViews;

    /**
     * Runs when the first checkbox toggles and copies its checked state into exitOnScreenOff; a
     * null state or a null field drops the change.
     */
    private InverseBindingListener firstCheckListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean firstCheck = firstCheckBox.isChecked();
            ExitAppOnScreenOffDialog.ExitAppState state = data;

            if ((state != null ? true : false)) {
                ObservableBoolean exit = state.exitOnScreenOff;

                if ((exit != null ? true : false)) {
                    exit.set(firstCheck);
                }
            }
        }
    };
    /**
     * Same write-back for the second checkbox, into delayEnabled.
     */
    private InverseBindingListener secondCheckListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean secondCheck = secondCheckBox.isChecked();
            ExitAppOnScreenOffDialog.ExitAppState state = data;

            if ((state != null ? true : false)) {
                ObservableBoolean second = state.delayEnabled;

                if ((second != null ? true : false)) {
                    second.set(secondCheck);
                }
            }
        }
    };
    /**
     * Copies the edit text's current string into delaySeconds on every text change, so the state
     * holds what the user typed.
     */
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String text = TextViewBindingAdapter.getTextString(editText);
            ExitAppOnScreenOffDialog.ExitAppState state = data;

            if ((state != null ? true : false)) {
                ObservableField<String> delay = state.delaySeconds;

                if ((delay != null ? true : false)) {
                    delay.set(text);
                }
            }
        }
    };
    /**
     * Bits of pending work: 0x1, 0x2 and 0x4 mark a change in delaySeconds, exitOnScreenOff and
     * delayEnabled; 0x8 marks a new state object; 0x10 marks the first bind, which also installs
     * the listeners. Every update mask in executeBindings includes both 0x8 and 0x10, so a new
     * state or the first pass refreshes every view.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final CheckBox firstCheckBox;
    @NonNull
    private final CheckBox secondCheckBox;
    @NonNull
    private final LinearLayout layout;

    static {
        sIncludes = null;
        sViews = null;
    }

    public CheckDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root)
            throws Throwable {
        // mapBindings fills a five-slot array from the views under root, and the private
        // constructor casts slots 0 to 4 to the views it needs.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViews));
    }

    private CheckDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3, (EditText)bindings[4]);
        scrollView = (ScrollView)bindings[0];
        scrollView.setTag(null);
        firstCheckBox = (CheckBox)bindings[1];
        firstCheckBox.setTag(null);
        secondCheckBox = (CheckBox)bindings[2];
        secondCheckBox.setTag(null);
        layout = (LinearLayout)bindings[3];
        layout.setTag(null);
        editText.setTag(null);
        setRootTag(root);
        synchronized(this) {
            // Starts with 0x10 alone, which every mask in executeBindings contains, so the first
            // rebind sets all views and installs the listeners even before setData is called.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id is the slot passed to updateRegistration in executeBindings: 0 is
        // delaySeconds, 1 is exitOnScreenOff and 2 is delayEnabled. Returning true tells the
        // parent a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onFirstCheckedChanged(fieldId);
            case 1:
                return onSecondCheckedChanged(fieldId);
            case 2:
                return onTextChanged(fieldId);
            default:
                return false;
        }
    }

    /**
     * Handles slot 0, which executeBindings registers to delaySeconds; a whole-value change (field
     * id 0) sets bit 0x1, which only the text mask 0x19 reads.
     */
    private boolean onFirstCheckedChanged(int fieldId) {

        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Handles slot 1, which holds exitOnScreenOff; its bit 0x2 is read by the masks 0x1a and 0x1e,
     * so the first box, the second box's enabled state and the delay row visibility refresh.
     */
    private boolean onSecondCheckedChanged(int fieldId) {

        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    /**
     * Handles slot 2, which holds delayEnabled; its bit 0x4 is read by the masks 0x1c and 0x1e,
     * refreshing the second box and the delay row.
     */
    private boolean onTextChanged(int fieldId) {

        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void setData(@Nullable ExitAppOnScreenOffDialog.ExitAppState data) {
        // Bit 0x8 makes the next rebind re-register and re-read all three fields of the new state;
        // notifyPropertyChanged informs observers of this binding itself.
        this.data = data;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);

        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so bits set while this pass runs stay
            // queued for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ExitAppOnScreenOffDialog.ExitAppState state = data;
        String secondsDelay = null;
        boolean firstCheckState = false;
        boolean secondCheckState = false;
        int dirtyLayoutVisibility = View.VISIBLE;
        boolean secondCheckBoxEnable = false;

        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                // updateRegistration points slot 0 at the current state's delaySeconds, so setting
                // that field later calls onFieldChange with local id 0. A null state registers
                // null and leaves secondsDelay null, which clears the text.
                ObservableField delaySeconds = state != null ? state.delaySeconds : null;
                updateRegistration(0, delaySeconds);
                if ((delaySeconds != null ? true : false)) {
                    secondsDelay = (String)delaySeconds.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // Example: a new state sets 0x8, which matches 0x1a, so exitOnScreenOff is
                // registered in slot 1 and read.
                ObservableBoolean firstCheck = state != null ? state.exitOnScreenOff : null;
                updateRegistration(1, firstCheck);
                if ((firstCheck != null ? true : false)) {
                    firstCheckState = firstCheck.get();
                }
            }

            if ((dirtyFlags & 0x1eL) != 0) {
                // delayEnabled is read for any bit in 0x1e, including 0x2, because the visibility
                // below needs both booleans even when only exitOnScreenOff changed.
                ObservableBoolean secondCheck = state != null ? state.delayEnabled : null;

                updateRegistration(2, secondCheck);
                if ((secondCheck != null ? true : false)) {
                    secondCheckState = secondCheck.get();
                }
                if ((dirtyFlags & 0x1eL) != 0) {
                    if ((secondCheckState)) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        // Bit 0x100 is set only when delayEnabled is true. In that case exitOnScreenOff is read
        // again, so hasDelay sees its real value even when only 0x4 was set and the read under
        // 0x1a was skipped. When delayEnabled is false, hasDelay is false whatever the first box
        // holds.
        if ((dirtyFlags & 0x100L) != 0) {
            ObservableBoolean firstCheck = state != null ? state.exitOnScreenOff : null;
            updateRegistration(1, firstCheck);
            if ((firstCheck != null ? true : false)) {
                firstCheckState = firstCheck.get();
            }
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // the delay row is shown only while both boxes are checked
            boolean hasDelay = secondCheckState ? firstCheckState : false;
            boolean dragCheck = firstCheckState;
            secondCheckBoxEnable = dragCheck;

            if ((dirtyFlags & 0x1eL) != 0) {
                if ((hasDelay)) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // Example: both boxes checked gives VISIBLE. First box unchecked and second checked
            // gives GONE, and the second box is disabled.
            dirtyLayoutVisibility = (hasDelay) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // The enabled state is written only on 0x1a, so a pass driven by 0x4 alone leaves the
        // second box's enabled state as it was.
        if ((dirtyFlags & 0x1aL) != 0) {
            CompoundButtonBindingAdapter.setChecked(firstCheckBox, firstCheckState);
            secondCheckBox.setEnabled(secondCheckBoxEnable);
        }
        // Listeners are attached once, on the initial 0x10 pass; later rebinds keep them.
        if ((dirtyFlags & 0x10L) != 0) {
            CompoundButtonBindingAdapter.setListeners(firstCheckBox, null, firstCheckListener);
            CompoundButtonBindingAdapter.setListeners(secondCheckBox, null, secondCheckListener);
            // Null before, on and after callbacks leave textListener as the only hook, so every
            // text change writes back to delaySeconds.
            TextViewBindingAdapter.setTextWatcher(editText, null, null, null, textListener);
        }
        // 0x1c leaves out 0x2, so a change to exitOnScreenOff alone does not reset the second
        // box's checked state.
        if ((dirtyFlags & 0x1cL) != 0) {
            CompoundButtonBindingAdapter.setChecked(secondCheckBox, secondCheckState);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            layout.setVisibility(dirtyLayoutVisibility);
        }
        // A typed change returns here: textListener sets delaySeconds, its notification sets 0x1,
        // and this line reapplies the value.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(editText, secondsDelay);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any bit is set, including right after construction, since the constructor
        // leaves 0x10 pending.
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
}
