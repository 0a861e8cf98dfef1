/*
 * Binds an EmailState to a form made of a radio button and an email box. The email ObservableField
 * is registered in slot 0, so a change to it sets bit 1 and rebinds the box, while typing writes
 * back into the field through emailListener. On the first pass the radio gets a ClickListener
 * built with this binding as its callback, and onItemClicked schedules a delayed focus task.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.DelayedFocusRunnable;
import id.pelteto.clone.app.dialog.PaymentEmailDialog;
import id.pelteto.clone.app.dialog.PaymentEmailDialog.EmailState;
import id.pelteto.clone.app.ui.listener.ClickListener;

/**
 * Binds viewModel.email two ways to the text box. A click on the account radio posts a
 * DelayedFocusRunnable on the dialog's handler. Dirty bits: 1 email (slot 0), 2 a new view model,
 * 4 the first pass.
 */
public final class RadioFormBinding extends PaymentEmailDialogBinding implements ClickListener.OnItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * With no view model, or no email field, the typed text is discarded. Setting the field
     * triggers onFieldChange and a rebind, in which setText leaves the box untouched because its
     * text already matches.
     */
    private InverseBindingListener emailListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(emailEdit);
            EmailState viewModel = RadioFormBinding.this.viewModel;
            if (viewModel != null && viewModel.email != null) {
                viewModel.email.set(text);
            }
        }
    };
    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final RadioButton accountRadio;
    @NonNull
    private final EditText emailEdit;
    /**
     * Created once in the constructor with this binding as callback and source id 1, and attached
     * to the radio only during the first pass.
     */
    @Nullable
    private final View.OnClickListener accountClickListener;
    private long mDirtyFlags = -1L;

    public RadioFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RadioFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, for the email field.
        super(bindingComponent, root, 1);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.accountRadio = (RadioButton) bindings[1];
        this.accountRadio.setTag(null);
        this.emailEdit = (EditText) bindings[2];
        this.emailEdit.setTag(null);
        setRootTag(root);
        this.accountClickListener = new ClickListener(this, 1);
        synchronized (this) {
            mDirtyFlags = 4L;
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
    public void setViewModel(@Nullable EmailState viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists, so any other id is ignored and returns false, which causes no
        // rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClicked(int sourceId) {
        EmailState viewModel = this.viewModel;
        if (viewModel != null) {
            PaymentEmailDialog.getHandler(viewModel.owner).postDelayed(new DelayedFocusRunnable(viewModel), 50);
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        EmailState viewModel = this.viewModel;
        String email = null;
        // 7 covers all three bits, so the box is refreshed on an email change, a new view model or
        // the first pass. A null view model or a null field shows null text.
        if ((dirtyFlags & 7L) != 0) {
            ObservableField<String> emailField = viewModel != null ? viewModel.email : null;
            updateRegistration(0, emailField);
            if (emailField != null) {
                email = emailField.get();
            }
            TextViewBindingAdapter.setText(this.emailEdit, email);
        }
        if ((dirtyFlags & 4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.emailEdit, null, null, null, this.emailListener);
            this.accountRadio.setOnClickListener(this.accountClickListener);
        }
    }
}
