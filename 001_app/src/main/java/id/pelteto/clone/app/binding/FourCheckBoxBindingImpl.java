/*
 * Keeps four clipboard-access check boxes and a ClipboardAccessState in sync in both directions.
 * Each check box writes its checked state into one ObservableBoolean through an inverse listener.
 * Each of the four observables is registered as a local field, so a change to it sets a dirty bit
 * through onFieldChange and schedules a rebind. executeBindings then takes and clears the dirty
 * bits under the lock and re-reads only the values behind them, updating checked and enabled
 * states. The private-clipboard flag decides which other boxes can be used, and the read and write
 * flags together decide whether the third box is enabled.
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
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.ClipboardAccessDialog.ClipboardAccessState;

public final class FourCheckBoxBindingImpl extends InfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Runs when the first box's checked state changes and copies it into info.disableReadAccess;
     * does nothing while info or that observable is null. The observable's change then comes back
     * through onFieldChange, and CompoundButtonBindingAdapter.setChecked skips a box already in
     * the target state, so the round trip does not loop.
     */
    private InverseBindingListener firstCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean FirstCheckBooleana = firstCheckBox.isChecked();
            ClipboardAccessState infoObject1 = info;
            if (infoObject1 != null) {
                // info.disableReadAccess
                ObservableBoolean infoDisableReadAccess2 = infoObject1.disableReadAccess;
                if (infoDisableReadAccess2 != null) {
                    infoDisableReadAccess2.set(FirstCheckBooleana);
                }
            }
        }
    };

    /**
     * Same write-back for the second box, into info.disableWriteAccess.
     */
    private InverseBindingListener secondCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean SecondCheckBooleana = secondCheckBox.isChecked();
            ClipboardAccessState infoObject1 = info;
            if (infoObject1 != null) {
                // info.disableWriteAccess
                ObservableBoolean infoDisableWriteAccess = infoObject1.disableWriteAccess;
                if (infoDisableWriteAccess != null) {
                    infoDisableWriteAccess.set(SecondCheckBooleana);
                }
            }
        }
    };

    /**
     * Writes the third box into info.privateClipboard; that change reruns the mask 56 block, which
     * enables or disables the first, second and fourth boxes.
     */
    private InverseBindingListener thirdCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean ThirdCheckBooleana = thirdCheckBox.isChecked();
            ClipboardAccessState infoObject1 = info;
            if (infoObject1 != null) {
                // info.privateClipboard
                ObservableBoolean infoPrivateClipboard2 = infoObject1.privateClipboard;
                if (infoPrivateClipboard2 != null) {
                    infoPrivateClipboard2.set(ThirdCheckBooleana);
                }
            }
        }
    };

    /**
     * Writes the fourth box into info.persistentClipboard.
     */
    private InverseBindingListener fourthCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean FourthCheckBooleana = fourthCheckBox.isChecked();
            ClipboardAccessState infoObject1 = info;
            if (infoObject1 != null) {
                // info.persistentClipboard
                ObservableBoolean infoPersistentClipboard2 = infoObject1.persistentClipboard;
                if (infoPersistentClipboard2 != null) {
                    infoPersistentClipboard2.set(FourthCheckBooleana);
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
    private final CheckBox secondCheckBox;
    @NonNull
    private final CheckBox thirdCheckBox;
    @NonNull
    private final CheckBox fourthCheckBox;
    /**
     * Dirty bits 1 to 8 mark the four registered observables (local fields 0 to 3), 16 a new info
     * object and 32 the first pass, which also attaches the listeners; 64 and 128 are set only in
     * the local copy inside executeBindings. Every bit is set until the constructor narrows the
     * value to 32.
     */
    private long mDirtyFlags = -1L;

    public FourCheckBoxBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Finds the five views under the inflated root (the scroll view plus four boxes) before
        // the private constructor stores them.
        this(bindingComponent,  root,  ViewDataBinding.mapBindings(bindingComponent,  root,  5,  sIncludes,  sViewsWithIds));
    }

    private FourCheckBoxBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots, one for each ObservableBoolean registered in executeBindings.
        super(bindingComponent, root, 4);
        this.scrollView = (ScrollView) bindings[0];
        // Clears the layout tag mapBindings used to find each view, now that the view is held in a
        // field.
        this.scrollView.setTag(null);
        this.firstCheckBox = (CheckBox) bindings[1];
        this.firstCheckBox.setTag(null);
        this.secondCheckBox = (CheckBox) bindings[2];
        this.secondCheckBox.setTag(null);
        this.thirdCheckBox = (CheckBox) bindings[3];
        this.thirdCheckBox.setTag(null);
        this.fourthCheckBox = (CheckBox) bindings[4];
        this.fourthCheckBox.setTag(null);
        // Tags the root with this binding so the binding can be looked up from the view.
        setRootTag(root);
        synchronized(this) {
             // Bit 32 alone still passes every mask check in executeBindings, since 49, 50, 51,
             // 52, 56 and 63 all contain 32. The first pass therefore reads all values and also
             // attaches the listeners.
             mDirtyFlags = 32L;
        }
        // Schedules the first executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Local field 0 is info.disableWriteAccess. ObservableBoolean reports its changes with field
     * id 0, which marks bit 1; any other id is ignored and returns false.
     */
    private boolean onFirstFieldChanged(int fieldId) {
        if ((fieldId == 0)) {
            synchronized(this) {
                this.mDirtyFlags = (mDirtyFlags | 1L);
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 1 is info.disableReadAccess; its change marks bit 2.
     */
    private boolean onSecondFieldChanged(int fieldId) {
        if ((fieldId == 0)) {
            synchronized(this) {
                this.mDirtyFlags = (mDirtyFlags | 2L);
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 2 is info.persistentClipboard; its change marks bit 4.
     */
    private boolean onThirdFieldChanged(int fieldId) {
        if ((fieldId == 0)) {
            synchronized(this) {
                this.mDirtyFlags = (mDirtyFlags | 4L);
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 3 is info.privateClipboard; its change marks bit 8.
     */
    private boolean onFourthFieldChanged(int fieldId) {
        if ((fieldId == 0)) {
            synchronized(this) {
                this.mDirtyFlags = (mDirtyFlags | 8L);
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void setInfo(@Nullable ClipboardAccessState Info) {
        this.info = Info;
        synchronized(this) {
             mDirtyFlags = (mDirtyFlags | 16L);
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFirstFieldChanged(fieldId);
            case 1:
                return onSecondFieldChanged(fieldId);
            case 2:
                return onThirdFieldChanged(fieldId);
            case 3:
                return onFourthFieldChanged(fieldId);
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and clears the dirty bits under the lock, so a change arriving during this pass
        // sets fresh bits and schedules another pass.
        long dirtyFlag = 0;;
        synchronized(this) {
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ClipboardAccessState Info = this.info;
        ObservableBoolean infoDisableReadAccess6 = null;
        ObservableBoolean infoPersistentClipboard10 = null;
        ObservableBoolean infoDisableWriteAccess3 = null;
        boolean infoDisableReadAccess8 = false;
        ObservableBoolean infoPrivateClipboard12 = null;
        boolean temp = false;
        boolean infoPersistentClipboard14 = false;
        boolean infoPrivateClipboard16 = false;
        boolean temp18 = false;
        boolean temp20 = false;
        boolean infoDisableWriteAccess23 = false;
        boolean thirdCheckBoxEnabled = false;

        if (((dirtyFlag & 63L) != 0)) {

            // 49 is bit 1 plus 16 and 32: disableWriteAccess is re-read when it, info or the first
            // pass is dirty.
            if (((dirtyFlag & 49L) != 0)) {

                // info.disableWriteAccess
                infoDisableWriteAccess3 = (Info != null) ? Info.disableWriteAccess : null;
                // Moves slot 0 onto the current observable and drops the old one, so only this
                // observable can mark bit 1.
                updateRegistration(0, infoDisableWriteAccess3);

                infoDisableWriteAccess23 = (infoDisableWriteAccess3 != null) ? infoDisableWriteAccess3.get() : false;
            }
            // 51 adds bit 2 to 49, so this block reruns when either read or write access changes,
            // because the third box's enabled state depends on both.
            if (((dirtyFlag & 51L) != 0)) {

                // info.disableReadAccess
                infoDisableReadAccess6 = (Info != null) ? Info.disableReadAccess : null;
                updateRegistration(1, infoDisableReadAccess6);

                infoDisableReadAccess8 = (infoDisableReadAccess6 != null) ? infoDisableReadAccess6.get() : false;

                // Bit 128 records that read access is allowed, the only case in which write access
                // must also be checked below.
                temp = !infoDisableReadAccess8;
                if ((dirtyFlag & 51L) != 0) {
                    if (temp) {
                        dirtyFlag |= 128;
                    } else {
                        dirtyFlag |= 64;
                    }
                }
            }
            // 52 is bit 4 plus 16 and 32: persistentClipboard changed, or a new info, or the first
            // pass.
            if (((dirtyFlag & 52L) != 0)) {

                // info.persistentClipboard
                infoPersistentClipboard10 = (Info != null) ? Info.persistentClipboard : null;
                updateRegistration(2, infoPersistentClipboard10);

                infoPersistentClipboard14 = (infoPersistentClipboard10 != null) ? infoPersistentClipboard10.get() : false;

            }
            // 56 is bit 8 plus 16 and 32: privateClipboard changed, or a new info, or the first
            // pass.
            if (((dirtyFlag & 56L) != 0)) {

                // info.privateClipboard
                infoPrivateClipboard12 = (Info != null) ? Info.privateClipboard : null;
                updateRegistration(3, infoPrivateClipboard12);

                infoPrivateClipboard16 = (infoPrivateClipboard12 != null) ? infoPrivateClipboard12.get() : false;

                // temp18 is true while the private clipboard is off; it enables the first two
                // boxes.
                temp18 = infoPrivateClipboard16 ? false : true;
            }
        }
        
        // Runs only when read access is allowed. It re-reads disableWriteAccess in case the mask
        // 49 block did not run, as when only bit 2 was dirty.
        if ((dirtyFlag & 128L) != 0) {
            // info.disableWriteAccess
            if (Info != null) {
                infoDisableWriteAccess3 = Info.disableWriteAccess;
            }
            updateRegistration(0, infoDisableWriteAccess3);

            if (infoDisableWriteAccess3 != null) {
                infoDisableWriteAccess23 = infoDisableWriteAccess3.get();
            }

            temp20 = !infoDisableWriteAccess23;
        }
        
        // the private clipboard option is only enabled while neither read nor write access is disabled
        if (((dirtyFlag & 51L) != 0) && temp) {
            // Example: read allowed and write disabled give temp true and temp20 false, so the
            // third box is disabled; with read disabled, thirdCheckBoxEnabled keeps its false
            // default.
            thirdCheckBoxEnabled = temp20;
        }
        
        if ((dirtyFlag & 50L) != 0) {
            // The first box shows disableReadAccess; mask 50 leaves out bit 1 because the write
            // flag does not affect it.
            CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, infoDisableReadAccess8);
        }
        if ((dirtyFlag & 56L) != 0) {
            // With the private clipboard on, the read and write boxes lock and the persistent box
            // unlocks; with it off, the reverse.
            this.firstCheckBox.setEnabled(temp18);
            this.secondCheckBox.setEnabled(temp18);
            CompoundButtonBindingAdapter.setChecked(this.thirdCheckBox, infoPrivateClipboard16);
            this.fourthCheckBox.setEnabled(infoPrivateClipboard16);
        }
        if ((dirtyFlag & 32L) != 0) {
            // First pass only: attaches each inverse listener once, with no extra checked-change
            // listener.
            CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, null, this.firstCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, this.secondCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.thirdCheckBox, null, this.thirdCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.fourthCheckBox, null, this.fourthCheckListener);
        }
        if ((dirtyFlag & 49L) != 0) {
            // The second box shows disableWriteAccess.
            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, infoDisableWriteAccess23);
        }
        if ((dirtyFlag & 51L) != 0) {
            // Applies the gate computed above, which is false whenever read access is disabled.
            this.thirdCheckBox.setEnabled(thirdCheckBoxEnabled);
        }
        if ((dirtyFlag & 52L) != 0) {
            // The fourth box shows persistentClipboard.
            CompoundButtonBindingAdapter.setChecked(this.fourthCheckBox, infoPersistentClipboard14);
        }
    }
    
}
