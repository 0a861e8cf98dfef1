/*
 * Binds a FontScaleModel to a screen that shows either a slider with a percent label or a text
 * input, chosen by whether model.text holds a value. executeBindings pushes text and progress into
 * views according to dirty bits. Inverse listeners write slider progress and edited text back into
 * the model's observables, and a click on iconView calls model.updateText. Bits are shared under
 * the instance lock: 0x1 for text, 0x2 for progress, 0x4 from setModel and 0x8 for initial setup.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import id.pelteto.clone.app.ui.listener.ClickListener;
import id.pelteto.clone.app.dialog.FontScaleDialog.FontScaleModel;

public final class SeekBarSettingsBinding extends ImageHeaderBinding implements ClickListener.OnItemClickCallback {
    // Includes
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // Content Views
    @NonNull
    private final ScrollView rootScroll;
    @NonNull
    private final LinearLayout sliderContainer;
    @NonNull
    private final SeekBar progressBar;
    @NonNull
    private final TextView percentText;
    @NonNull
    private final LinearLayout inputContainer;
    @NonNull
    private final EditText valueEdit;
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Writing model.progress notifies local field 1 once it is registered, which marks 0x2 so the
     * next pass refreshes the percent label.
     */
    private android.databinding.InverseBindingListener progressListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            int progressValue = progressBar.getProgress();
            FontScaleModel model = SeekBarSettingsBinding.this.model;
            if (model != null) {
                android.databinding.ObservableInt progress = model.progress;
                if (progress != null) {
                    progress.set(progressValue);
                }
            }
        }
    };
    /**
     * Writing model.text marks 0x1 through local field 0, so the next pass re-applies the edit
     * text and recomputes which container is visible.
     */
    private android.databinding.InverseBindingListener textListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String valueText = android.databinding.adapters.TextViewBindingAdapter.getTextString(valueEdit);
            FontScaleModel model = SeekBarSettingsBinding.this.model;
            if (model != null) {
                android.databinding.ObservableField<String> text = model.text;
                if (text != null) {
                    text.set(valueText);
                }
            }
        }
    };

    // Global Flags: 0x1 text, 0x2 progress, 0x4 model, 0x8 initial listener setup
    private long mDirtyFlags = -1L;

    /**
     * mapBindings collects 7 tagged views, and slot 4 is the header icon that is handed to the
     * superclass constructor.
     */
    public SeekBarSettingsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SeekBarSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (ImageView) bindings[4]);

        this.iconView.setTag(null);

        this.rootScroll = (ScrollView) bindings[0];
        this.rootScroll.setTag(null);

        this.sliderContainer = (LinearLayout) bindings[1];
        this.sliderContainer.setTag(null);

        this.progressBar = (SeekBar) bindings[2];
        this.progressBar.setTag(null);

        this.percentText = (TextView) bindings[3];
        this.percentText.setTag(null);

        this.inputContainer = (LinearLayout) bindings[5];
        this.inputContainer.setTag(null);

        this.valueEdit = (EditText) bindings[6];
        this.valueEdit.setTag(null);

        setRootTag(root);

        // onItemClicked ignores this index.
        this.clickListener = new ClickListener(this, 1);

        // 0x8 is in both the 0xd and 0xe masks, so the first pass also reads text and progress,
        // with 0 and null values when there is no model yet.
        synchronized (this) {
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void setModel(@Nullable FontScaleModel Model) {
        this.model = Model;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * localFieldId 0 is text and 1 is progress, matching the registrations in executeBindings(). Only fieldId 0
     * marks a bit.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldOneChanged(fieldId);
            case 1:
                return onFieldTwoChanged(fieldId);
        }
        return false;
    }

    private boolean onFieldOneChanged(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onFieldTwoChanged(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void onItemClicked(int index) {
        FontScaleModel model = this.model;
        if (model != null) {
            model.updateText();
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared together under the lock, so changes arriving during this
        // pass schedule another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        android.databinding.ObservableField textField = null;
        int sliderContainerVisibility = View.VISIBLE;
        int inputContainerVisibility = View.VISIBLE;
        String textValue = null;
        android.databinding.ObservableInt progressField = null;
        int progressValue = 0;
        String textProgress = null;
        FontScaleModel model = this.model;

        if ((0xfL & dirtyFlags) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {
                if (model != null) {
                    textField = model.text;
                }
                updateRegistration(0, textField);

                // A missing model or text field gives null, which selects slider mode below.
                textValue = textField != null ? (String) textField.get() : null;

                boolean hasTextValue = textValue != null;
                boolean hasNoTextValue = !hasTextValue;
                if ((dirtyFlags & 0xdL) != 0) {
                    if (hasTextValue) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    if (hasNoTextValue) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }

                // Exactly one container is visible. Text "120" shows the input and hides the
                // slider, while null shows the slider. An empty string still counts as a value and
                // shows the input.
                inputContainerVisibility = hasTextValue ? View.VISIBLE : View.GONE;

                sliderContainerVisibility = hasNoTextValue ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0xeL) != 0) {
                if (model != null) {
                    progressField = model.progress;
                }
                updateRegistration(1, progressField);

                progressValue = progressField != null ? progressField.get() : 0;

                // Each slider step is 25 points above a base of 25, so progress 0 gives "25%", 3
                // gives "100%" and 5 gives "150%". A missing model shows "25%".
                int realProgressVal = progressValue * 25 + 25;

                textProgress = "%d";
                textProgress = String.format(textProgress, realProgressVal);
                textProgress += '%';
            }
        }
        // Runs only on the initial pass, attaching the click callback and the two inverse
        // listeners that feed edits back to the model.
        if ((0x8L & dirtyFlags) != 0) {
            this.iconView.setOnClickListener(this.clickListener);
            android.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.progressBar, null, null, null, this.progressListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.valueEdit, null, null, null, this.textListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.sliderContainer.setVisibility(sliderContainerVisibility);
            this.inputContainer.setVisibility(inputContainerVisibility);

            // Setting the text here can fire textListener, which writes the same value back into
            // model.text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueEdit, textValue);
        }
        if ((0xeL & dirtyFlags) != 0) {
            // Setting the progress can likewise fire progressListener, and the label shows the
            // scaled value computed above.
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.progressBar, progressValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.percentText, textProgress);
        }
    }
}
