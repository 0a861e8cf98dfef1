/*
 * Binds a dialog's text field and spinner to a DurationState, which is itself observed in slot 0.
 * The text writes state.value and the spinner selection writes state.unit. Only the spinner
 * write-back notifies the state, so only that path causes a rebind. executeBindings copies value
 * into the text field and unit into the spinner position, as the dirty bits from setData and
 * onFieldChange direct.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.DurationDialog;

public final class SpinnerDialogBindingImpl extends SpinnerDialogBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViews;

    /**
     * Stores the typed text in value without notifying, so typing does not trigger a rebind.
     */
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String text = TextViewBindingAdapter.getTextString(editText);
            DurationDialog.DurationState state = data;

            if ((state != null ? true : false)) {
                state.value = text;
            }
        }
    };
    /**
     * Stores the selected position in unit and calls notifyChange, which returns as a whole-state
     * change and marks bit 0x1 for the next rebind.
     */
    private InverseBindingListener spinnerListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            int selectedItemPosition = spinner.getSelectedItemPosition();
            DurationDialog.DurationState state = data;

            if ((state != null ? true : false)) {
                state.unit = selectedItemPosition;
                state.notifyChange();
            }
        }
    };
    /**
     * Bits: 0x1 means the state was replaced or wholly changed, 0x2 means a change was reported
     * with field id 2, and 0x4 means the first bind with listener setup.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText editText;
    @NonNull
    private final AppCompatSpinner spinner;

    static {
        sIncludes = null;
        sViews = null;
    }

    public SpinnerDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root)
            throws Throwable {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViews));
    }

    private SpinnerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        scrollView = (ScrollView)bindings[0];
        scrollView.setTag(null);
        editText = (EditText)bindings[1];
        editText.setTag(null);
        spinner = (AppCompatSpinner)bindings[2];
        spinner.setTag(null);
        setRootTag(root);
        synchronized(this) {
            // 0x4 alone is in every mask, so the first pass sets the text, selects a position and
            // installs both listeners.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldChanged(fieldId);
            default:
                return false;
        }
    }

    private boolean onFieldChanged(int fieldId) {

        // Field id 0, the whole-object notification, refreshes both the text and the spinner.
        // Field id 2 sets 0x2, which only the spinner mask 0x7 includes, so the text is left
        // alone.
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            case 2:
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void setData(@Nullable DurationDialog.DurationState data) {
        // Registering the state itself in slot 0 before storing it lets later notifications from
        // this state reach onFieldChange; a null state clears the slot.
        updateRegistration(0, data);

        this.data = data;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);

        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DurationDialog.DurationState state = data;
        String dataValue = null;
        int dataUnit = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            // Example: after setData the flags hold 0x1, which matches 0x5, so value is read. With
            // only 0x2 set, value stays null but is never applied, since setText needs 0x5.
            if ((((dirtyFlags & 0x5L) != 0)) && (state != null ? true : false)) {
                dataValue = state.value;
            }

            if (state != null) {
                // A null state leaves unit at 0, so the spinner is set to position 0.
                dataUnit = state.unit;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(editText, dataValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(editText, null, null, null, textListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner, null, null, spinnerListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner, dataUnit);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while bits are pending, including right after construction.
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
}
