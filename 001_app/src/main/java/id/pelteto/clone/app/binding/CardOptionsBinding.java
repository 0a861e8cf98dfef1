/*
 * Shows which payment method a PaymentMethodSelection holds by checking one of two radio buttons,
 * and turns a click on either into a choice. selectedMethod is observed in slot 0, so a change
 * made elsewhere sets bit 1 and rechecks the radios; a new view model re-registers that slot.
 * Clicks go through ClickListener objects with ids 1 and 2 to onItemClicked, which writes the
 * string and confirms.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import id.pelteto.clone.app.dialog.PaymentMethodDialog.PaymentMethodSelection;
import id.pelteto.clone.app.ui.listener.ClickListener;

/**
 * Checks the radio of viewModel.selectedMethod. A click on a radio stores its method and calls
 * confirm(). Dirty bits: 1 selectedMethod (slot 0), 2 a new view model, 4 the first pass.
 */
public final class CardOptionsBinding extends ButtonRadioBinding implements ClickListener.OnItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final RadioButton storeRadio;
    @NonNull
    private final RadioButton creditCardRadio;
    @Nullable
    private final View.OnClickListener storeClickListener;
    @Nullable
    private final View.OnClickListener creditCardClickListener;
    private long mDirtyFlags = -1L;

    public CardOptionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped: the root scroll view, then the store radio and the card radio,
        // in that order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CardOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, used for selectedMethod.
        super(bindingComponent, root, 1);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.storeRadio = (RadioButton) bindings[1];
        this.storeRadio.setTag(null);
        this.creditCardRadio = (RadioButton) bindings[2];
        this.creditCardRadio.setTag(null);
        setRootTag(root);
        // These numbers are the source ids that onItemClicked tells apart.
        this.storeClickListener = new ClickListener(this, 1);
        this.creditCardClickListener = new ClickListener(this, 2);
        synchronized (this) {
            // Replaces the initial -1, so the first pass runs with only bit 4 set.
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
    public void setViewModel(@Nullable PaymentMethodSelection viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any other slot or property id is ignored and returns false, so no rebind follows.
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
        PaymentMethodSelection viewModel = this.viewModel;
        if (viewModel != null) {
            // Source id 1 gives google_play_store; any other id gives credit_card. The value is
            // set before confirm() is called.
            viewModel.selectedMethod.set(sourceId == 1 ? "google_play_store" : "credit_card");
            viewModel.confirm();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PaymentMethodSelection viewModel = this.viewModel;
        String selectedMethod = null;
        // Any of the three bits re-reads the field. updateRegistration moves slot 0 to the current
        // model's field and drops the old one. With no model, both radios are unchecked.
        if ((dirtyFlags & 7L) != 0) {
            ObservableField<String> selectedMethodField = viewModel != null ? viewModel.selectedMethod : null;
            updateRegistration(0, selectedMethodField);
            if (selectedMethodField != null) {
                selectedMethod = selectedMethodField.get();
            }
            CompoundButtonBindingAdapter.setChecked(this.storeRadio, "google_play_store".equals(selectedMethod));
            // Example: a selectedMethod of credit_card leaves the store radio unchecked and checks
            // the card radio; an unknown string unchecks both.
            CompoundButtonBindingAdapter.setChecked(this.creditCardRadio, "credit_card".equals(selectedMethod));
        }
        // Click listeners are set only on the first pass.
        if ((dirtyFlags & 4L) != 0) {
            this.storeRadio.setOnClickListener(this.storeClickListener);
            this.creditCardRadio.setOnClickListener(this.creditCardClickListener);
        }
    }
}
