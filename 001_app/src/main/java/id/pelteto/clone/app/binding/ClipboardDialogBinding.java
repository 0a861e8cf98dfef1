/*
 * Binds a GoogleMapsApiKeyDialog's ApiKeyModel to a layout with a key text field, an icon and two
 * buttons. Text moves both ways: executeBindings() writes apiKey into nameEdit, and
 * nameInverseListener writes edits back. setModel registers the model as local field 1 and
 * executeBindings() registers its apiKey as local field 0; changes on either come back through
 * onFieldChange as dirty bits. Clicks reach onItemClicked through ClickListener ids, which act on
 * the model's dialog.
 */
package id.pelteto.clone.app.binding;

import android.content.ClipboardManager;
import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import id.pelteto.clone.app.ui.listener.ClickListener;
import id.pelteto.clone.app.dialog.GoogleMapsApiKeyDialog;
import id.pelteto.clone.app.dialog.GoogleMapsApiKeyDialog.ApiKeyModel;
import id.pelteto.clone.app.dialog.ApiKeySelectRunnable;

/**
 * dirtyFlags bits: 0x1 the apiKey field changed (local field 0), 0x2 the model changed (local
 * field 1), 0x4 the first full bind. Any of 0x7 makes executeBindings() push the key text again.
 */
public final class ClipboardDialogBinding extends ContentBinding implements ClickListener.OnItemClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText nameEdit;
    @NonNull
    private final ImageView clearIcon;
    @NonNull
    private final Button pasteButton;
    @NonNull
    private final Button confirmButton;
    @Nullable
    private final View.OnClickListener pasteListener;
    @Nullable
    private final View.OnClickListener clearListener;
    @Nullable
    private final View.OnClickListener confirmListener;
    // Writes the edited text back into the model's field
    private android.databinding.InverseBindingListener nameInverseListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            String txtValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(ClipboardDialogBinding.this.nameEdit);
            ApiKeyModel modelValue = ClipboardDialogBinding.this.model;
            if ((modelValue != null ? 1 : 0) != 0) {
                android.databinding.ObservableField<String> apiKeyValue = modelValue.apiKey;
                if ((apiKeyValue != null ? 1 : 0) != 0) {
                    apiKeyValue.set(txtValue);
                }
            }
        }
    };
    /**
     * Starting at -1 sets every bit, so hasPendingBindings() reports pending work even before the constructor
     * narrows this to 4.
     */
    private long dirtyFlags = -1;

    public ClipboardDialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // mapBindings finds five views, giving bindings[0..4] as scrollView, nameEdit, clearIcon,
        // pasteButton and confirmButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ClipboardDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 matches the local field ids 0 and 1 routed in onFieldChange(int, Object, int).
        super(bindingComponent, root, 2);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.nameEdit = (EditText) bindings[1];
        this.nameEdit.setTag(null);
        this.clearIcon = (ImageView) bindings[2];
        this.clearIcon.setTag(null);
        this.pasteButton = (Button) bindings[3];
        this.pasteButton.setTag(null);
        this.confirmButton = (Button) bindings[4];
        this.confirmButton.setTag(null);
        setRootTag(root);
        // Ids map to onItemClicked cases: clearIcon sends 1, pasteButton 2, confirmButton 3; the
        // listeners are attached in the first executeBindings().
        this.pasteListener = new ClickListener(this, 2);
        this.clearListener = new ClickListener(this, 1);
        this.confirmListener = new ClickListener(this, 3);
        synchronized(this) {
            // Replaces the all-ones start value, so only the first-bind bit is pending when
            // requestRebind() runs.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0, the id an ObservableField reports on set, marks apiKey dirty; returning true
     * lets the base class schedule a rebind, and false means there is nothing to redo.
     */
    private boolean onNameChanged(int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    this.dirtyFlags |= 0x1;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same for a change reported by the model object itself, which setModel registers as an
     * Observable.
     */
    private boolean onModelChanged(int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    this.dirtyFlags |= 0x2;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setModel(@Nullable ApiKeyModel Model) {
        // Moves slot 1's listener from the previous model to this one; with null it only removes
        // the old listener.
        updateRegistration(1, Model);
        this.model = Model;
        // Bit 0x2 makes the next executeBindings() read apiKey from the new model. If the model is null, executeBindings()
        // writes null text instead.
        synchronized(this) {
            this.dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the apiKey field and slot 1 the model; any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onNameChanged(fieldId);
            case 1 :
                return onModelChanged(fieldId);
        }
        return false;
    }

    @Override
    public final void onItemClicked(int id) {
        switch(id) {
            // Id 1 comes from clearIcon. It copies non-empty clipboard text into apiKey, then
            // posts ApiKeySelectRunnable 50 ms later on the dialog's handler. Null or empty clipboard
            // text changes nothing.
            case 1: {
                // The model is read at click time, so a click before setModel, or after a null
                // model, does nothing.
                ApiKeyModel modelValue = this.model;
                if ((modelValue != null ? 1 : 0) != 0) {
                    try {
                        ClipboardManager manager = (ClipboardManager) modelValue.dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        CharSequence cipdada = manager.getText();
                        if (!TextUtils.isEmpty(cipdada)) {
                            // Setting apiKey notifies slot 0, so the pasted text reaches nameEdit
                            // through the next executeBindings().
                            modelValue.apiKey.set(cipdada.toString());
                            GoogleMapsApiKeyDialog.getHandler(modelValue.dialog).postDelayed(new ApiKeySelectRunnable(modelValue), 50);
                        }
                    } catch (Exception e) {
                        // A failure in the lookup, the set or the post is logged as a warning
                        // under the dialog's tag and otherwise dropped.
                        Log.w(GoogleMapsApiKeyDialog.getTag(), e);
                    }
                }
                break;
            }
            // Id 2 comes from pasteButton and hands the dialog to
            // GoogleMapsApiKeyDialog.showGenerateKeyInfo.
            case 2: {
                ApiKeyModel modelValue = this.model;
                if ((modelValue != null ? 1 : 0) != 0) {
                    GoogleMapsApiKeyDialog.showGenerateKeyInfo(modelValue.dialog);
                }
                break;
            }
            // Id 3 comes from confirmButton and hands the dialog to
            // GoogleMapsApiKeyDialog.openApiKeyConsole.
            case 3: {
                ApiKeyModel modelValue = this.model;
                if ((modelValue != null ? 1 : 0) != 0) {
                    GoogleMapsApiKeyDialog.openApiKeyConsole(modelValue.dialog);
                }
                break;
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock; changes that arrive mid-pass set bits for
            // the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ApiKeyModel modelValue = this.model;
        String java_lang_String_apiKeyValue = null;
        // Example: after setModel(m) only 0x2 is set, 0x2 & 0x7 is non-zero, apiKey is read from m
        // and slot 0 moves onto it, dropping the previous model's field.
        if ((dirtyFlags & 0x7) != 0) {
            android.databinding.ObservableField<String> apiKeyValue = modelValue != null ? modelValue.apiKey : null;
            updateRegistration(0, apiKeyValue);
            if (apiKeyValue != null) {
                java_lang_String_apiKeyValue = apiKeyValue.get();
            }
        }
        if ((dirtyFlags & 0x7) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, so
            // the round trip from nameInverseListener does not reset the cursor.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameEdit, java_lang_String_apiKeyValue);
        }
        // Listeners are attached only on the initial full bind
        if ((dirtyFlags & 0x4) != 0) {
            // Only the inverse listener is given, so every text change runs nameInverseListener.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameEdit, null, null, null, this.nameInverseListener);
            this.clearIcon.setOnClickListener(this.clearListener);
            this.pasteButton.setOnClickListener(this.pasteListener);
            this.confirmButton.setOnClickListener(this.confirmListener);
        }
    }
}
