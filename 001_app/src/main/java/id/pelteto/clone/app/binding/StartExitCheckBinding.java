/*
 * Binds a scroll view holding four radio buttons and one check box to a PowerEventsModel, in both
 * directions. From model to view, executeBindings turns the model's power-connected and
 * power-disconnected ObservableField actions, plus its plain dockUndockEvents flag, into checked
 * states. It only refreshes what a dirty-bit mask marks, and setViewModel, onFieldChange and the
 * constructor fill that mask. From view to model, each radio's CheckedChangeListener reports a
 * position to onItemChecked, which forwards the chosen StartExitAction, and an inverse listener
 * copies the check box state into dockUndockEvents. All listeners are attached once, on the first
 * executeBindings after construction.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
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

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.dialog.PowerEventsDialog.PowerEventsModel;
import id.pelteto.clone.app.ui.listener.CheckedChangeListener;

public final class StartExitCheckBinding extends StartExitBaseBinding implements CheckedChangeListener.OnCheckedCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final RadioButton firstRadio;
    @NonNull
    private final RadioButton secondRadio;
    @NonNull
    private final RadioButton thirdRadio;
    @NonNull
    private final RadioButton fourthRadio;
    @NonNull
    private final CheckBox checkBox;
    /**
     * Radio listeners, each built with the position that onItemChecked switches on.
     */
    @Nullable
    private final CompoundButton.OnCheckedChangeListener secondRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener thirdRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener firstRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener fourthRadioListener;
    private InverseBindingListener checkBoxListener;
    /**
     * Pending-refresh bits: 1 means the connected-action observable changed, 2 means the
     * disconnected-action observable changed, 4 means a new view model, and 8 means the first
     * bind. Writers OR bits in, and executeBindings takes and zeroes them, each under the lock on
     * this.
     */
    private long mDirtyFlags = -1;

    public StartExitCheckBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // mapBindings collects the six layout views into an array in the order the private
        // constructor casts them: the scroll view, the four radios, then the check box.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private StartExitCheckBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        // Writes the check box state back into the model
        this.checkBoxListener = new InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean checked = StartExitCheckBinding.this.checkBox.isChecked();
                PowerEventsModel powerEventsModel = StartExitCheckBinding.this.viewModel;
                if ((powerEventsModel != null ? 1 : 0) != 0) {
                    // This plain field write raises no dirty bit, so the check box is not re-read
                    // from the model until a new view model is set.
                    powerEventsModel.dockUndockEvents = checked;
                }
            }
        };
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag((Object) null);
        this.firstRadio = (RadioButton) bindings[1];
        this.firstRadio.setTag((Object) null);
        this.secondRadio = (RadioButton) bindings[2];
        this.secondRadio.setTag((Object) null);
        this.thirdRadio = (RadioButton) bindings[3];
        this.thirdRadio.setTag((Object) null);
        this.fourthRadio = (RadioButton) bindings[4];
        this.fourthRadio.setTag((Object) null);
        this.checkBox = (CheckBox) bindings[5];
        this.checkBox.setTag((Object) null);
        setRootTag(root);
        // Positions 1 and 2 are the power-connected radios and 3 and 4 the power-disconnected
        // ones. The order in which the listeners are created has no effect.
        this.secondRadioListener = new CheckedChangeListener(this, 2);
        this.thirdRadioListener = new CheckedChangeListener(this, 3);
        this.firstRadioListener = new CheckedChangeListener(this, 1);
        this.fourthRadioListener = new CheckedChangeListener(this, 4);
        synchronized (this) {
            // This replaces the initial all-ones value so that only the first-bind bit is pending.
            // Masks 13, 14 and 12 all contain 8, so the first pass also sets every view from the
            // current viewModel, leaving all of them unchecked if it is still null.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Maps a radio position to a model update. Position 1 sends NONE and position 2 sends
     * START_APP to updatePowerConnectedAction; position 3 sends NONE and position 4 sends EXIT_APP
     * to updatePowerDisconnectedAction. Both checking and unchecking are forwarded with isChecked.
     * A null model or an unknown position drops the event.
     */
    @Override
    public final void onItemChecked(int position, boolean isChecked) {
        PowerEventsModel powerEventsModel;
        CloneSettings.StartExitAction startExitAction;
        switch (position) {
            case 1:
                powerEventsModel = this.viewModel;
                if ((powerEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.NONE;
                    powerEventsModel.updatePowerConnectedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 2:
                powerEventsModel = this.viewModel;
                if ((powerEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.START_APP;
                    powerEventsModel.updatePowerConnectedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 3:
                powerEventsModel = this.viewModel;
                if ((powerEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.NONE;
                    powerEventsModel.updatePowerDisconnectedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 4:
                powerEventsModel = this.viewModel;
                if ((powerEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.EXIT_APP;
                    powerEventsModel.updatePowerDisconnectedAction(isChecked, startExitAction);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Storing the model raises bit 4, which every refresh mask in executeBindings includes. The
     * next pass therefore re-reads all three values and re-registers both observables on the new
     * model.
     */
    @Override
    public final void setViewModel(@Nullable PowerEventsModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Runs when a registered observable changes. Local field 0 is the connected-action field and
     * local field 1 the disconnected-action field, as registered in executeBindings. Returning
     * true asks for a rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldChange0(fieldId);
            case 1:
                return onFieldChange1(fieldId);
            default:
                return false;
        }
    }

    private boolean onFieldChange0(int fieldId) {
        // Only fieldId 0, the whole-object notice an ObservableField sends when set, marks the
        // field dirty; other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChange1(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes in three steps: it snapshots and clears the bits, derives only the
     * values whose bits are dirty, then pushes them to the views. Example: the connected action
     * changes to START_APP, giving bits 1. Mask 13 matches, so the first radio is unchecked and
     * the second checked, while masks 14, 8 and 12 miss and the other views are left alone.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Because the bits are cleared under the lock, bits raised while the views are being
        // updated wait for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PowerEventsModel powerEventsModel = this.viewModel;
        boolean dockUndockEvents;
        boolean powerConnectedNone;
        boolean powerConnectedStart;
        boolean powerDisconnectedExit;
        boolean powerDisconnectedNone;
        if ((dirtyFlags & 15) != 0) {
            // dockUndockEvents is a plain field, so it is read only for a new model or the first
            // bind, never for observable changes.
            dockUndockEvents = (dirtyFlags & 12) != 0 && powerEventsModel != null ? powerEventsModel.dockUndockEvents : false;
            if ((dirtyFlags & 13) != 0) {
                ObservableField powerConnectedEventAction;
                if (powerEventsModel != null) {
                    powerConnectedEventAction = powerEventsModel.powerConnectedEventAction;
                } else {
                    powerConnectedEventAction = null;
                }
                // Pointing local field 0 at the current model's observable keeps callbacks on the
                // live model; a null value drops the registration.
                updateRegistration(0, powerConnectedEventAction);
                CloneSettings.StartExitAction connectedAction = (CloneSettings.StartExitAction) (powerConnectedEventAction != null ? powerConnectedEventAction.get() : null);
                // A null action leaves both radios unchecked. So does EXIT_APP, which neither the
                // first nor the second radio stands for.
                powerConnectedStart = connectedAction == CloneSettings.StartExitAction.START_APP;
                powerConnectedNone = connectedAction == CloneSettings.StartExitAction.NONE;
            } else {
                powerConnectedNone = false;
                powerConnectedStart = false;
            }
            if ((dirtyFlags & 14) != 0) {
                ObservableField powerDisconnectedEventAction;
                if (powerEventsModel != null) {
                    powerDisconnectedEventAction = powerEventsModel.powerDisconnectedEventAction;
                } else {
                    powerDisconnectedEventAction = null;
                }
                updateRegistration(1, powerDisconnectedEventAction);
                CloneSettings.StartExitAction disconnectedAction = (CloneSettings.StartExitAction) (powerDisconnectedEventAction != null ? powerDisconnectedEventAction.get() : null);
                powerDisconnectedExit = disconnectedAction == CloneSettings.StartExitAction.EXIT_APP;
                powerDisconnectedNone = disconnectedAction == CloneSettings.StartExitAction.NONE;
            } else {
                powerDisconnectedNone = false;
                powerDisconnectedExit = false;
            }
        } else {
            powerDisconnectedNone = false;
            dockUndockEvents = false;
            powerConnectedNone = false;
            powerDisconnectedExit = false;
            powerConnectedStart = false;
        }
        // Masks 13, 14 and 12 each combine a value's own bit with bits 4 and 8, so a new model or
        // the first bind refreshes every view.
        if ((13 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.firstRadio, powerConnectedNone);
            CompoundButtonBindingAdapter.setChecked(this.secondRadio, powerConnectedStart);
        }
        // Flag 8 is only set on the first bind, when the listeners get attached
        if ((8 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.firstRadio, this.firstRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.secondRadio, this.secondRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.thirdRadio, this.thirdRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.fourthRadio, this.fourthRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener) null, this.checkBoxListener);
        }
        if ((14 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.thirdRadio, powerDisconnectedNone);
            CompoundButtonBindingAdapter.setChecked(this.fourthRadio, powerDisconnectedExit);
        }
        if ((12 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, dockUndockEvents);
        }
    }

    /**
     * Returns true from the moment any bit is raised until the next executeBindings clears the
     * bits.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
