/*
 * Drives the tabbed clone-number dialog from a TabbedDialogModel with two observed fields: page in
 * slot 0 and individual in slot 1. A page change selects the matching tab and shows the back
 * button on any page after the first. An individual change sets the checkbox, and the checkbox
 * listener writes user clicks back into the model. The views and the dialogModel field are
 * inherited from TabbedDialogBinding, which receives the views in its constructor.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import id.pelteto.clone.app.dialog.CloneNumberDialog;
import util.DispatchTouchEventListenerLinearLayout;

/**
 * Binds the page to the selected tab and the back button (hidden on the first page), and the
 * individual-settings box two ways to the model. Dirty bits: 0x1 page, 0x2 individual, 0x4 model
 * replaced, 0x8 first pass.
 */
public final class CloneNumberDialogBinding extends TabbedDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final CheckBox individualCheckBox;
    private long dirtyFlags = -1;

    /**
     * Writes each user click into the model; with no model, the click is not recorded.
     */
    private final CompoundButton.OnCheckedChangeListener individualListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (dialogModel != null) {
                dialogModel.individual.set(isChecked);
            }
        }
    };

    public CloneNumberDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views are mapped. Indices 0 to 4 go to the parent constructor and index 5 is the
        // checkbox.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CloneNumberDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 for page and 1 for individual.
        super(bindingComponent, root, 2,
                (ImageView) bindings[4], (ImageView) bindings[3], (ImageView) bindings[1],
                (TabLayout) bindings[2], (DispatchTouchEventListenerLinearLayout) bindings[0]);
        rootLayout.setTag(null);
        backButton.setTag(null);
        tabLayout.setTag(null);
        helpButton.setTag(null);
        closeButton.setTag(null);
        individualCheckBox = (CheckBox) bindings[5];
        individualCheckBox.setTag(null);
        setRootTag(root);
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public void setDialogModel(@Nullable CloneNumberDialog.TabbedDialogModel dialogModel) {
        this.dialogModel = dialogModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Accepts only field id 0 on slots 0 and 1. Anything else returns false and triggers no
        // rebind.
        if (fieldId != 0 || localFieldId > 1) {
            return false;
        }
        synchronized (this) {
            // Slot 0 marks the page bit and slot 1 marks the individual bit.
            dirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CloneNumberDialog.TabbedDialogModel model = this.dialogModel;
        // 0xd covers page, model replaced and first pass. Example: page 2 shows the back button
        // and selects tab 2; page 0 makes the button INVISIBLE, which keeps its space in the
        // layout.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableInt page = model != null ? model.page : null;
            updateRegistration(0, page);
            int position = page != null ? page.get() : 0;
            backButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            // A page beyond the tab count gives a null tab and selects nothing. A tab that is
            // already selected is not selected again.
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }
        // 0xe covers individual, model replaced and first pass. With no model, the box is
        // unchecked.
        if ((dirtyFlags & 0xeL) != 0) {
            ObservableBoolean individual = model != null ? model.individual : null;
            updateRegistration(1, individual);
            CompoundButtonBindingAdapter.setChecked(individualCheckBox, individual != null && individual.get());
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener is attached once, on the first pass.
            CompoundButtonBindingAdapter.setListeners(individualCheckBox, individualListener, null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
