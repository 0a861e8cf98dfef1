/*
 * Keeps two check boxes and a note text inside a scroll view in step with the
 * AntiMemoryThrashingSettings held in dialog. setDialog stores the object and requests a rebind.
 * executeBindings then sets each box's checked and enabled state and the note's visibility, and on
 * the first pass it attaches listeners that write ticks back into the two disable fields. The
 * support flags and nougatOrLater are only read by this binding.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import id.pelteto.clone.app.dialog.AntiMemoryThrashingDialog.AntiMemoryThrashingSettings;

/**
 * Binds the two disable toggles of an AntiMemoryThrashingSettings to two check boxes, enabled by
 * the matching support flag, and shows the note while nougatOrLater is set. Bit 1 is a new dialog
 * object; bit 2 is the first pass.
 */
public final class OptionsDialogBinding extends OptionDialogBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * The first box maps to disableConnectivityChangeEvents. With dialog null, the tick stays only
     * in the view.
     */
    private InverseBindingListener firstCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = firstCheckBox.isChecked();
            AntiMemoryThrashingSettings dialog = OptionsDialogBinding.this.dialog;
            if (dialog != null) {
                dialog.disableConnectivityChangeEvents = checked;
            }
        }
    };

    /**
     * The second box maps to disableNewPictureVideoEvents and follows the same null rule.
     */
    private InverseBindingListener secondCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = secondCheckBox.isChecked();
            AntiMemoryThrashingSettings dialog = OptionsDialogBinding.this.dialog;
            if (dialog != null) {
                dialog.disableNewPictureVideoEvents = checked;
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
    private final TextView noteText;
    /**
     * Starts with every bit set until the constructor replaces it with 2.
     */
    private long mDirtyFlags = -1L;

    public OptionsDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private OptionsDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: every value read from dialog is a plain field, so onFieldChange has
        // nothing to route.
        super(bindingComponent, root, 0);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.firstCheckBox = (CheckBox) bindings[1];
        this.firstCheckBox.setTag(null);
        this.secondCheckBox = (CheckBox) bindings[2];
        this.secondCheckBox.setTag(null);
        this.noteText = (TextView) bindings[3];
        this.noteText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 2 also falls inside mask 3, so the first pass sets every view and attaches both
            // listeners.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDialog(@Nullable AntiMemoryThrashingSettings dialog) {
        this.dialog = dialog;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        AntiMemoryThrashingSettings dialog = this.dialog;
        boolean connectivityChecked = false;
        boolean connectivitySupported = false;
        boolean pictureVideoChecked = false;
        boolean pictureVideoSupported = false;
        boolean nougatOrLater = false;
        // All five values are read together. With dialog null, all stay false, so both boxes are
        // unchecked and disabled and the note is GONE.
        if (((dirtyFlags & 3L) != 0) && (dialog != null)) {
            connectivityChecked = dialog.disableConnectivityChangeEvents;
            connectivitySupported = dialog.connectivitySupported;
            pictureVideoChecked = dialog.disableNewPictureVideoEvents;
            pictureVideoSupported = dialog.newPictureVideoSupported;
            nougatOrLater = dialog.nougatOrLater;
        }
        if ((dirtyFlags & 3L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, connectivityChecked);
            // A box whose support flag is false is disabled but still shows the stored tick. For
            // example, connectivitySupported false with disableConnectivityChangeEvents true gives
            // a ticked, disabled box.
            this.firstCheckBox.setEnabled(connectivitySupported);
            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, pictureVideoChecked);
            this.secondCheckBox.setEnabled(pictureVideoSupported);
            // nougatOrLater true gives VISIBLE. False, or a null dialog, gives GONE, which also
            // removes the note from the layout.
            this.noteText.setVisibility(nougatOrLater ? View.VISIBLE : View.GONE);
        }
        // Listeners go on only on the first pass. Each one reads dialog when it fires, so a later
        // setDialog needs no new listeners.
        if ((dirtyFlags & 2L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, null, this.firstCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, this.secondCheckListener);
        }
    }
}
