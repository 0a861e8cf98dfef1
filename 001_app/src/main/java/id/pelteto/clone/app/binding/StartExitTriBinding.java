/*
 * Binds a scroll view holding nine radio buttons, in three groups of three, to a PenEventsModel,
 * in both directions. Radios 1 to 3 stand for NONE, START_APP and EXIT_APP on the pen-detached
 * action, radios 4 to 6 for the same choices on pen-inserted, and radios 7 to 9 on
 * pen-button-pressed. executeBindings reads the model's three ObservableField actions into checked
 * states, guided by a dirty-bit mask that setViewModel, onFieldChange and the constructor fill.
 * Radio listeners report positions to onItemChecked, which sends the picked action to the model's
 * matching update method. Listeners are attached once, on the first bind.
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
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.dialog.PenEventsDialog.PenEventsModel;
import id.pelteto.clone.app.ui.listener.CheckedChangeListener;

/**
 * The inherited viewModel field holds the PenEventsModel that setViewModel stores, and both
 * directions of binding read it.
 */
public final class StartExitTriBinding extends SimpleBinding implements CheckedChangeListener.OnCheckedCallback {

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
    private final RadioButton fifthRadio;
    @NonNull
    private final RadioButton sixthRadio;
    @NonNull
    private final RadioButton seventhRadio;
    @NonNull
    private final RadioButton eighthRadio;
    @NonNull
    private final RadioButton ninthRadio;
    /**
     * Listeners for the nine radios, each built with the position that onItemChecked switches on.
     */
    @Nullable
    private final CompoundButton.OnCheckedChangeListener seventhRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener fifthRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener eighthRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener sixthRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener ninthRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener thirdRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener fourthRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener firstRadioListener;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener secondRadioListener;
    /**
     * Pending-refresh bits: 1 means the pen-inserted observable changed, 2 the pen-detached
     * observable, 4 the pen-button-pressed observable, 8 a new view model, and 16 the first bind.
     * Bits are ORed in and then taken and zeroed by executeBindings, under the lock on this.
     */
    private long mDirtyFlags = -1;

    public StartExitTriBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // mapBindings gathers the ten layout views, the scroll view followed by the nine radios,
        // in the order the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private StartExitTriBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, matching registration ids 0, 1 and 2 used in executeBindings.
        super(bindingComponent, root, 3);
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
        this.fifthRadio = (RadioButton) bindings[5];
        this.fifthRadio.setTag((Object) null);
        this.sixthRadio = (RadioButton) bindings[6];
        this.sixthRadio.setTag((Object) null);
        this.seventhRadio = (RadioButton) bindings[7];
        this.seventhRadio.setTag((Object) null);
        this.eighthRadio = (RadioButton) bindings[8];
        this.eighthRadio.setTag((Object) null);
        this.ninthRadio = (RadioButton) bindings[9];
        this.ninthRadio.setTag((Object) null);
        setRootTag(root);
        // Positions 1 to 3 are the pen-detached radios, 4 to 6 the pen-inserted ones, and 7 to 9
        // the pen-button-pressed ones. The order in which the listeners are created has no effect.
        this.seventhRadioListener = new CheckedChangeListener(this, 7);
        this.fifthRadioListener = new CheckedChangeListener(this, 5);
        this.eighthRadioListener = new CheckedChangeListener(this, 8);
        this.sixthRadioListener = new CheckedChangeListener(this, 6);
        this.ninthRadioListener = new CheckedChangeListener(this, 9);
        this.thirdRadioListener = new CheckedChangeListener(this, 3);
        this.fourthRadioListener = new CheckedChangeListener(this, 4);
        this.firstRadioListener = new CheckedChangeListener(this, 1);
        this.secondRadioListener = new CheckedChangeListener(this, 2);
        synchronized (this) {
            // Leaves only the first-bind bit pending. Because 16 is in every refresh mask, the
            // first executeBindings attaches the listeners and sets all nine radios from the
            // current viewModel, leaving all unchecked if it is still null.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    /**
     * Maps a position to a model update. Within each group of three, the first radio sends NONE,
     * the second START_APP and the third EXIT_APP. Positions 1 to 3 go to updatePenDetachedAction,
     * 4 to 6 to updatePenInsertedAction, and 7 to 9 to updatePenButtonPressedAction. Example:
     * position 5 being unchecked calls updatePenInsertedAction(false, START_APP). A null model or
     * a position outside 1 to 9 drops the event.
     */
    @Override
    public final void onItemChecked(int position, boolean isChecked) {
        PenEventsModel penEventsModel;
        CloneSettings.StartExitAction startExitAction;
        switch (position) {
            case 1:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.NONE;
                    penEventsModel.updatePenDetachedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 2:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.START_APP;
                    penEventsModel.updatePenDetachedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 3:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.EXIT_APP;
                    penEventsModel.updatePenDetachedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 4:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.NONE;
                    penEventsModel.updatePenInsertedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 5:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.START_APP;
                    penEventsModel.updatePenInsertedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 6:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.EXIT_APP;
                    penEventsModel.updatePenInsertedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 7:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.NONE;
                    penEventsModel.updatePenButtonPressedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 8:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.START_APP;
                    penEventsModel.updatePenButtonPressedAction(isChecked, startExitAction);
                    return;
                }
                return;
            case 9:
                penEventsModel = this.viewModel;
                if ((penEventsModel != null ? 1 : 0) != 0) {
                    startExitAction = CloneSettings.StartExitAction.EXIT_APP;
                    penEventsModel.updatePenButtonPressedAction(isChecked, startExitAction);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Bit 8 is in masks 25, 26 and 28, so a new model makes the next pass re-read and re-register
     * all three observables.
     */
    @Override
    public final void setViewModel(@Nullable PenEventsModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Local fields 0, 1 and 2 are the inserted, detached and button-pressed action fields, as
     * registered in executeBindings. Returning true asks for a rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldChange0(fieldId);
            case 1:
                return onFieldChange1(fieldId);
            case 2:
                return onFieldChange2(fieldId);
            default:
                return false;
        }
    }

    private boolean onFieldChange0(int fieldId) {
        // Only fieldId 0, the whole-object notice an ObservableField sends when set, marks the
        // field dirty; the other two handlers below follow the same rule with bits 2 and 4.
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

    private boolean onFieldChange2(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the bits, recomputes only the groups whose mask hits, then pushes the
     * results to the radios. Each mask combines a group's own bit with 8 and 16: 25 is 1+8+16 for
     * inserted, 26 is 2+8+16 for detached, 28 is 4+8+16 for button-pressed, and 31 matches any
     * bit. Example: the detached action becomes EXIT_APP, giving bits 2. Only mask 26 matches, so
     * radios 1 and 2 are unchecked, radio 3 is checked, and the other six radios keep their state.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Bits raised after this snapshot stay set for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PenEventsModel penEventsModel = this.viewModel;
        boolean penInsertedExit;
        boolean penInsertedNone;
        boolean penInsertedStart;
        boolean penDetachedStart;
        boolean penDetachedNone;
        boolean penDetachedExit;
        boolean penButtonPressedStart;
        boolean penButtonPressedNone;
        boolean penButtonPressedExit;
        // With no bits set, every value stays false, but no radio is touched because every later
        // mask also misses.
        if ((dirtyFlags & 31) != 0) {
            if ((dirtyFlags & 25) != 0) {
                ObservableField penInsertedEventAction;
                if (penEventsModel != null) {
                    penInsertedEventAction = penEventsModel.penInsertedEventAction;
                } else {
                    penInsertedEventAction = null;
                }
                // Re-registering local field 0 on each pass follows the current model's
                // observable; with a null model the registration is dropped.
                updateRegistration(0, penInsertedEventAction);
                // A null action leaves all three inserted radios unchecked; otherwise at most one
                // of the three comparisons holds.
                CloneSettings.StartExitAction insertedAction = (CloneSettings.StartExitAction) (penInsertedEventAction != null ? penInsertedEventAction.get() : null);
                penInsertedStart = insertedAction == CloneSettings.StartExitAction.START_APP;
                penInsertedExit = insertedAction == CloneSettings.StartExitAction.EXIT_APP;
                penInsertedNone = insertedAction == CloneSettings.StartExitAction.NONE;
            } else {
                penInsertedStart = false;
                penInsertedExit = false;
                penInsertedNone = false;
            }
            if ((dirtyFlags & 26) != 0) {
                ObservableField penDetachedEventAction;
                if (penEventsModel != null) {
                    penDetachedEventAction = penEventsModel.penDetachedEventAction;
                } else {
                    penDetachedEventAction = null;
                }
                // Local field 1 tracks pen-detached, matching bit 2 and mask 26.
                updateRegistration(1, penDetachedEventAction);
                CloneSettings.StartExitAction detachedAction = (CloneSettings.StartExitAction) (penDetachedEventAction != null ? penDetachedEventAction.get() : null);
                penDetachedStart = detachedAction == CloneSettings.StartExitAction.START_APP;
                penDetachedNone = detachedAction == CloneSettings.StartExitAction.NONE;
                penDetachedExit = detachedAction == CloneSettings.StartExitAction.EXIT_APP;
            } else {
                penDetachedExit = false;
                penDetachedNone = false;
                penDetachedStart = false;
            }
            if ((dirtyFlags & 28) != 0) {
                ObservableField penButtonPressedEventAction;
                if (penEventsModel != null) {
                    penButtonPressedEventAction = penEventsModel.penButtonPressedEventAction;
                } else {
                    penButtonPressedEventAction = null;
                }
                // Local field 2 tracks pen-button-pressed, matching bit 4 and mask 28.
                updateRegistration(2, penButtonPressedEventAction);
                CloneSettings.StartExitAction buttonPressedAction = (CloneSettings.StartExitAction) (penButtonPressedEventAction != null ? penButtonPressedEventAction.get() : null);
                penButtonPressedStart = buttonPressedAction == CloneSettings.StartExitAction.START_APP;
                penButtonPressedNone = buttonPressedAction == CloneSettings.StartExitAction.NONE;
                penButtonPressedExit = buttonPressedAction == CloneSettings.StartExitAction.EXIT_APP;
            } else {
                penButtonPressedExit = false;
                penButtonPressedStart = false;
                penButtonPressedNone = false;
            }
        } else {
            penButtonPressedExit = false;
            penInsertedStart = false;
            penDetachedExit = false;
            penButtonPressedStart = false;
            penInsertedExit = false;
            penButtonPressedNone = false;
            penDetachedNone = false;
            penInsertedNone = false;
            penDetachedStart = false;
        }
        // Detached values drive radios 1 to 3 even though detached is the second registration.
        // Radio order follows the positions in onItemChecked, not the registration order.
        if ((26 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.firstRadio, penDetachedNone);
            CompoundButtonBindingAdapter.setChecked(this.secondRadio, penDetachedStart);
            CompoundButtonBindingAdapter.setChecked(this.thirdRadio, penDetachedExit);
        }
        // Flag 16 is only set on the first bind, when the listeners get attached
        if ((16 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.firstRadio, this.firstRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.secondRadio, this.secondRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.thirdRadio, this.thirdRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.fourthRadio, this.fourthRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.fifthRadio, this.fifthRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.sixthRadio, this.sixthRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.seventhRadio, this.seventhRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.eighthRadio, this.eighthRadioListener, (InverseBindingListener) null);
            CompoundButtonBindingAdapter.setListeners(this.ninthRadio, this.ninthRadioListener, (InverseBindingListener) null);
        }
        // Inserted values, tracked by local field 0, drive radios 4 to 6.
        if ((25 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.fourthRadio, penInsertedNone);
            CompoundButtonBindingAdapter.setChecked(this.fifthRadio, penInsertedStart);
            CompoundButtonBindingAdapter.setChecked(this.sixthRadio, penInsertedExit);
        }
        if ((dirtyFlags & 28) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.seventhRadio, penButtonPressedNone);
            CompoundButtonBindingAdapter.setChecked(this.eighthRadio, penButtonPressedStart);
            CompoundButtonBindingAdapter.setChecked(this.ninthRadio, penButtonPressedExit);
        }
    }

    /**
     * Returns true from the moment any bit is raised until executeBindings clears the bits.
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
