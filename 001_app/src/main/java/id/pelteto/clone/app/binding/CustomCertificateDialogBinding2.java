/*
 * Connects the custom certificate dialog to a CustomCertificateState. Only the loaded keystore
 * bytes are observed, in slot 0, and they drive the status text and the clear button. The spinner
 * index and the three strings are plain fields, pushed to the views only when the state is
 * replaced or on the first pass. Listeners attached on the first pass copy each user edit back
 * into the state, and because those fields are not observed, typing never triggers a rebind.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.CustomCertificateDialog;

/**
 * Binds the keystore type spinner and the three text boxes two ways to CustomCertificateState, and
 * shows whether a keystore file is loaded (status text, clear button). Dirty bits: 0x1 data, 0x2
 * state replaced, 0x4 first pass.
 */
public final class CustomCertificateDialogBinding2 extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final Spinner storeTypeSpinner;
    @NonNull
    private final TextView fileStatusText;
    @NonNull
    private final EditText storePasswordEditText;
    @NonNull
    private final EditText aliasEditText;
    @NonNull
    private final EditText keyPasswordEditText;
    @NonNull
    private final Button clearButton;
    private CustomCertificateDialog.CustomCertificateState state;
    /**
     * Holds -1 until the constructor sets only the first-pass bit.
     */
    private long dirtyFlags = -1;

    // The listeners copy the views into the state without notifying, so no rebind follows.
    private final InverseBindingListener storeTypeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (state != null) {
                // Stores the selected position as an index, and storeTypeIndex is what the spinner
                // is later reselected from.
                state.storeTypeIndex = storeTypeSpinner.getSelectedItemPosition();
            }
        }
    };
    private final InverseBindingListener storePasswordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (state != null) {
                state.storePassword = TextViewBindingAdapter.getTextString(storePasswordEditText);
            }
        }
    };
    private final InverseBindingListener aliasListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (state != null) {
                state.alias = TextViewBindingAdapter.getTextString(aliasEditText);
            }
        }
    };
    private final InverseBindingListener keyPasswordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            if (state != null) {
                state.keyPassword = TextViewBindingAdapter.getTextString(keyPasswordEditText);
            }
        }
    };

    public CustomCertificateDialogBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven views are mapped in order: scroll root, spinner, status text, store password,
        // alias, key password and clear button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private CustomCertificateDialogBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, for the keystore bytes.
        super(bindingComponent, root, 1);
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        storeTypeSpinner = (Spinner) bindings[1];
        storeTypeSpinner.setTag(null);
        fileStatusText = (TextView) bindings[2];
        fileStatusText.setTag(null);
        storePasswordEditText = (EditText) bindings[3];
        storePasswordEditText.setTag(null);
        aliasEditText = (EditText) bindings[4];
        aliasEditText.setTag(null);
        keyPasswordEditText = (EditText) bindings[5];
        keyPasswordEditText.setTag(null);
        clearButton = (Button) bindings[6];
        clearButton.setTag(null);
        setRootTag(root);
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setState(@Nullable CustomCertificateDialog.CustomCertificateState state) {
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a data change counts; it sets bit 0x1 and requests a rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are copied and cleared under the lock, so bits set while binding run in
            // the next pass.
            this.dirtyFlags = 0;
        }
        CustomCertificateDialog.CustomCertificateState state = this.state;
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<byte[]> data = state != null ? state.data : null;
            // Moves slot 0 to the current state's data field, so the previous state's field no
            // longer marks this binding dirty.
            updateRegistration(0, data);
            byte[] bytes = data != null ? data.get() : null;
            // Example: 2048 loaded bytes format the file_loaded string with 2048 and show the
            // clear button. Null bytes show the no_file string and hide the button with GONE, so
            // it takes no space.
            fileStatusText.setText(bytes == null
                    ? getRoot().getContext().getString(R.string.dialog_custom_certificate_no_file)
                    : getRoot().getContext().getString(R.string.dialog_custom_certificate_file_loaded, bytes.length));
            clearButton.setVisibility(bytes == null ? View.GONE : View.VISIBLE);
        }
        // 0x6 leaves out the data bit, so loading or clearing a file keeps what the user has typed
        // in the boxes. With no state, the spinner goes to position 0 and the boxes are cleared.
        if ((dirtyFlags & 0x6L) != 0) {
            AdapterViewBindingAdapter.setSelectedItemPosition(storeTypeSpinner, state != null ? state.storeTypeIndex : 0);
            TextViewBindingAdapter.setText(storePasswordEditText, state != null ? state.storePassword : null);
            TextViewBindingAdapter.setText(aliasEditText, state != null ? state.alias : null);
            TextViewBindingAdapter.setText(keyPasswordEditText, state != null ? state.keyPassword : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Only the inverse listener is passed; the two null arguments mean no selected or
            // nothing-selected callback runs.
            AdapterViewBindingAdapter.setOnItemSelectedListener(storeTypeSpinner, null, null, storeTypeListener);
            // Watchers are attached once, on the first pass, with only the inverse listener set.
            TextViewBindingAdapter.setTextWatcher(storePasswordEditText, null, null, null, storePasswordListener);
            TextViewBindingAdapter.setTextWatcher(aliasEditText, null, null, null, aliasListener);
            TextViewBindingAdapter.setTextWatcher(keyPasswordEditText, null, null, null, keyPasswordListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is left for the next executeBindings.
            return dirtyFlags != 0;
        }
    }
}
