/*
 * Shows nine edit boxes inside a scroll view and keeps them in step with the BuildPropsInfo held
 * in info. setInfo stores the object, marks it dirty and requests a rebind. executeBindings then
 * writes hints[i] and values[i] into box i, and on the first pass it attaches one listener per box
 * that copies edits back into values[i]. Both arrays must hold at least BOXES entries, or indexing
 * them throws.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.BuildPropsDialog;

/**
 * Binds box i two ways to BuildPropsInfo.values[i], with hints[i] as its hint. Dirty bits: 0x1
 * info replaced, 0x2 first pass.
 */
public final class FormDialogBindingImpl extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * The layout maps BOXES + 1 views: slot 0 is the scroll view and slots 1 to BOXES are the
     * boxes.
     */
    private static final int BOXES = 9;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText[] editTexts = new EditText[BOXES];
    private final InverseBindingListener[] textListeners = new InverseBindingListener[BOXES];
    private BuildPropsDialog.BuildPropsInfo info;
    /**
     * Starts with every bit set, and the constructor narrows it to 0x2 before the first rebind.
     */
    private long dirtyFlags = -1;

    public FormDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, BOXES + 1, sIncludes, sViewsWithIds));
    }

    private FormDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is ever registered, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0);
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        for (int i = 0; i < BOXES; i++) {
            // Each listener captures its own copy of i, so edits in box 3 land only in values[3].
            final int index = i;
            editTexts[i] = (EditText) bindings[i + 1];
            editTexts[i].setTag(null);
            // Copies the text without notifying, so typing does not rebind.
            textListeners[i] = new InverseBindingListener() {
                @Override
                public void onChange() {
                    if (info != null) {
                        info.values[index] = TextViewBindingAdapter.getTextString(editTexts[index]);
                    }
                }
            };
        }
        setRootTag(root);
        synchronized (this) {
            // 0x2 also lies inside the 0x3 mask, so the first pass both fills every box and
            // attaches its listener.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public void setInfo(@Nullable BuildPropsDialog.BuildPropsInfo info) {
        this.info = info;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BuildPropsDialog.BuildPropsInfo info = this.info;
        for (int i = 0; i < BOXES; i++) {
            if ((dirtyFlags & 0x3L) != 0) {
                // When info is null, each box gets a null hint and null text.
                editTexts[i].setHint(info != null ? info.hints[i] : null);
                TextViewBindingAdapter.setText(editTexts[i], info != null ? info.values[i] : null);
            }
            if ((dirtyFlags & 0x2L) != 0) {
                // Runs only on the first pass. Each listener reads info when it fires, so a later
                // setInfo needs no new listeners.
                TextViewBindingAdapter.setTextWatcher(editTexts[i], null, null, null, textListeners[i]);
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
