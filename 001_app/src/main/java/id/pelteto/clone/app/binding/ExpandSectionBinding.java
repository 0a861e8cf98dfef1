/*
 * Binds an expandable dialog section to a HostsBlockerModel: two checkboxes, a title, a
 * collapsible section, and three buttons whose visibility and enabled state follow five observable
 * fields of the model. Each field has its own registration slot and dirty bit (0x1 to 0x10); the
 * model has 0x20 and the initial bind has 0x40. onFieldChange and setModel set these bits and
 * request a rebind, and executeBindings then reads only the fields whose mask is hit and pushes
 * the results to the views. The two checkboxes also write back into hostsBlocker and
 * blockByDefault through InverseBindingListeners.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.zagum.expandicon.ExpandIconView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.HostsBlockerDialog.HostsBlockerModel;

public final class ExpandSectionBinding extends BaseExpandDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views with an id but no binding expression get the fixed indexes 8 to 11 in the array
        // mapBindings returns; they are handed only to the superclass.
        sViewsWithIds.put(R.id.message1, 8);
        sViewsWithIds.put(R.id.expand_section, 9);
        sViewsWithIds.put(R.id.expand_view, 10);
        sViewsWithIds.put(R.id.message2, 11);
    }

    @NonNull
    private final CheckBox mFirstCheckBox;
    /**
     * Copies the first checkbox into hostsBlocker; the change is dropped when no model or field is
     * set.
     */
    private InverseBindingListener mFirstCheckListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean checked = mFirstCheckBox.isChecked();
            HostsBlockerModel dialogState = model;
            if (dialogState != null) {
                ObservableBoolean hostsBlocker = dialogState.hostsBlocker;
                if (hostsBlocker != null) {
                    hostsBlocker.set(checked);
                }
            }
        }
    };
    @NonNull
    private final TextView mTitleView;
    /**
     * Copies the second checkbox into blockByDefault, with the same null handling.
     */
    private InverseBindingListener mSecondCheckListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            boolean checked = mSecondCheckBox.isChecked();
            HostsBlockerModel dialogState = model;
            if (dialogState != null) {
                ObservableBoolean blockByDefault = dialogState.blockByDefault;
                if (blockByDefault != null) {
                    blockByDefault.set(checked);
                }
            }
        }
    };

    @NonNull
    private final CheckBox mSecondCheckBox;

    @NonNull
    private final ScrollView mScrollView;

    @NonNull
    private final LinearLayout mExpandSection;
    // Pending changes: one bit per observed field, then the model (0x20) and the initial bind (0x40).
    private long mDirtyFlags = -1L;

    public ExpandSectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Twelve entries: indexes 8 to 11 are filled from sViewsWithIds, and 0 to 7 are the views
        // cast here and in the superclass call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ExpandSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
                , (Button) bindings[6]
                , (LinearLayout) bindings[9]
                , (ExpandIconView) bindings[10]
                , (Button) bindings[7]
                , (Button) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[11]
        );
        // The three buttons are reached through fields the superclass assigned from the array
        // above; setTag(null) drops the tag each view carried in the layout once it has been
        // found.
        this.cancelButton.setTag(null);
        this.confirmButton.setTag(null);
        this.resetButton.setTag(null);
        this.mScrollView = (ScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.mFirstCheckBox = (CheckBox) bindings[1];
        this.mFirstCheckBox.setTag(null);
        this.mTitleView = (TextView) bindings[2];
        this.mTitleView.setTag(null);
        this.mSecondCheckBox = (CheckBox) bindings[3];
        this.mSecondCheckBox.setTag(null);
        this.mExpandSection = (LinearLayout) bindings[4];
        this.mExpandSection.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Only the initial-bind bit 0x40 is set. It is in every mask below, so the first pass
            // reads all five fields, sets every view and attaches the listeners.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Slots map to bits in order: 0 hostsBlocker 0x1, 1 expanded 0x2, 2 hostsFileContent 0x4, 3
     * blockByDefault 0x8, 4 enabled 0x10. In each, only fieldId 0 sets a bit.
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

    private boolean onFieldChange4(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void setModel(@Nullable HostsBlockerModel model) {
        this.model = model;
        synchronized (this) {
            // 0x20 is in every field mask, so a new model, or null, causes all five fields to be
            // re-read and re-registered.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, and it picks
        // which bit gets set.
        switch (localFieldId) {
            case 0:
                return onFieldChange0(fieldId);
            case 1:
                return onFieldChange1(fieldId);
            case 2:
                return onFieldChange2(fieldId);
            case 3:
                return onFieldChange3(fieldId);
            case 4:
                return onFieldChange4(fieldId);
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
        HostsBlockerModel dialogState = this.model;
        boolean dialogStateHostsBlockerGet = false;
        int expandSectionViewGONEViewVISIBLE = 0;
        int cancelButtonVisibleGONE = 0;
        boolean dialogStateBlockByDefaultGet = false;
        int titleViewViewGONEViewVISIBLE = 0;
        int resetButtonVisibleGONE = 0;

        // 0x7f is the union of the five field bits, the model bit and the initial-bind bit.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x61 is hostsBlocker (0x1), model (0x20) and initial bind (0x40). The same pattern
            // gives 0x62, 0x64, 0x68 and 0x70 for the other four fields.
            if ((dirtyFlags & 0x61L) != 0) {
                // read model.hostsBlocker
                ObservableBoolean hostsBlocker = null;
                if (dialogState != null) {
                    hostsBlocker = dialogState.hostsBlocker;
                }
                // Re-points slot 0 at the current hostsBlocker, so a replaced field stops marking
                // this binding dirty and the new one starts. A null field leaves the value false.
                updateRegistration(0, hostsBlocker);
                // read model.hostsBlocker.get()
                if (hostsBlocker != null) {
                    dialogStateHostsBlockerGet = hostsBlocker.get();
                }
            }

            if ((dirtyFlags & 0x62L) != 0) {
                // read model.expanded
                ObservableBoolean expanded = null;
                if (dialogState != null) {
                    expanded = dialogState.expanded;
                }
                updateRegistration(1, expanded);
                // read model.expanded.get()
                boolean expandedGet = false;
                if (expanded != null) {
                    expandedGet = expanded.get();
                }
                if ((dirtyFlags & 0x62L) != 0) {
                    if (expandedGet) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }

                // The section is collapsed unless expanded reads true; a null model or field also
                // yields GONE.
                expandSectionViewGONEViewVISIBLE = expandedGet ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0x64L) != 0) {
                // read model.hostsFileContent
                ObservableField<byte[]> hostsFileContent = null;
                if (dialogState != null) {
                    hostsFileContent = dialogState.hostsFileContent;
                }
                // Slot 2 watches the ObservableField holding the content. Only null versus
                // non-null matters here; the bytes themselves are not read.
                updateRegistration(2, hostsFileContent);
                // read model.hostsFileContent.get()
                byte[] hostsFileContentGet = null;
                if (hostsFileContent != null) {
                    hostsFileContentGet = hostsFileContent.get();
                }

                boolean contentEqualsNull = (hostsFileContentGet == null);
                boolean contentNotNull = hostsFileContentGet != null;
                if ((dirtyFlags & 0x64L) != 0) {
                    if (contentEqualsNull) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                if ((dirtyFlags & 0x64L) != 0) {
                    if (contentNotNull) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }

                // Exactly one of the two buttons is shown. With no content (null), reset is
                // VISIBLE and cancel is GONE. With any byte array, even an empty one, cancel is
                // VISIBLE and reset is GONE.
                resetButtonVisibleGONE = contentEqualsNull ? View.VISIBLE : View.GONE;
                cancelButtonVisibleGONE = contentNotNull ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0x68L) != 0) {
                // read model.blockByDefault
                ObservableBoolean blockByDefault = null;
                if (dialogState != null) {
                    blockByDefault = dialogState.blockByDefault;
                }
                updateRegistration(3, blockByDefault);
                // read model.blockByDefault.get()
                if (blockByDefault != null) {
                    dialogStateBlockByDefaultGet = blockByDefault.get();
                }
            }

            if ((dirtyFlags & 0x70L) != 0) {
                // read model.enabled
                ObservableBoolean enabled = null;
                if (dialogState != null) {
                    enabled = dialogState.enabled;
                }
                updateRegistration(4, enabled);
                // read model.enabled.get()
                boolean enabledGet = false;
                if (enabled != null) {
                    enabledGet = enabled.get();
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    if (enabledGet) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }

                // The title is shown only while enabled is true; otherwise, including with no
                // model, it is GONE.
                titleViewViewGONEViewVISIBLE = enabledGet ? View.VISIBLE : View.GONE;
            }
        }

        // Both buttons are updated together under 0x64, since both visibilities come from the same
        // null test.
        if ((dirtyFlags & 0x64L) != 0) {
            this.cancelButton.setVisibility(cancelButtonVisibleGONE);

            this.resetButton.setVisibility(resetButtonVisibleGONE);
        }
        // hostsBlocker gates three controls. When it is false, the confirm and reset buttons and
        // the second checkbox are disabled, and the first checkbox shows unchecked.
        if ((dirtyFlags & 0x61L) != 0) {
            this.confirmButton.setEnabled(dialogStateHostsBlockerGet);
            this.resetButton.setEnabled(dialogStateHostsBlockerGet);
            CompoundButtonBindingAdapter.setChecked(this.mFirstCheckBox, dialogStateHostsBlockerGet);
            this.mSecondCheckBox.setEnabled(dialogStateHostsBlockerGet);
        }
        // Listeners are attached only on the initial bind; later passes leave them in place.
        if ((dirtyFlags & 0x40L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.mFirstCheckBox
                    , null
                    , mFirstCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.mSecondCheckBox
                    , null
                    , mSecondCheckListener);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.mTitleView.setVisibility(titleViewViewGONEViewVISIBLE);
        }
        // The second checkbox's checked state follows blockByDefault, independent of its enabled
        // state set above.
        if ((dirtyFlags & 0x68L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mSecondCheckBox, dialogStateBlockByDefaultGet);
        }
        // For example, expanded changing to true sets 0x2, which hits only the 0x62 mask, so just
        // this view becomes VISIBLE and the other views are left alone.
        if ((dirtyFlags & 0x62L) != 0) {
            this.mExpandSection.setVisibility(expandSectionViewGONEViewVISIBLE);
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
