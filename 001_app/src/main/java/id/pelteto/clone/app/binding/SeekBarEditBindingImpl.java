/*
 * Binds a DisplaySizeState to a seek bar, a percent label, an edit text and an image view. The
 * seek bar and the edit text write back into state.scaleStep and state.scaleText through inverse
 * listeners. Those two observables are registered in slots 0 and 1, so their changes set dirty
 * bits through onFieldChange and schedule a rebind. executeBindings consumes the bits and updates
 * the progress, the label, the text and the visibility of two layouts. The image view gets a
 * ClickListener built around this object, whose onItemClicked calls applyScale on the state.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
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
import id.pelteto.clone.app.dialog.DisplaySizeDialog.DisplaySizeState;

public final class SeekBarEditBindingImpl extends ImageViewBinding implements ClickListener.OnItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Copies the seek bar's progress into state.scaleStep when it changes; does nothing while
     * state or the observable is null. The rebind that follows goes through
     * SeekBarBindingAdapter.setProgress, which skips a progress already shown.
     */
    private InverseBindingListener seekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int ScaleSteta = seekBar.getProgress();
            DisplaySizeState stateObject1 = state;
            
            if (stateObject1 != null) {
                // state.scaleStep
                ObservableInt stateScaleStep2 = stateObject1.scaleStep;

                if (stateScaleStep2 != null) {
                    stateScaleStep2.set(ScaleSteta);
                }
            }
        }
    };
    
    /**
     * Copies the edit text's current text into state.scaleText on each edit. The rebind goes
     * through TextViewBindingAdapter.setText, which leaves the view alone when the text is
     * unchanged, so typing is not interrupted.
     */
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String ScaleTexta = TextViewBindingAdapter.getTextString(editText);
            DisplaySizeState stateObject1 = state;
            
            if (stateObject1 != null) {
                // state.scaleText
                ObservableField<String> stateScaleText2 = stateObject1.scaleText;

                if (stateScaleText2 != null) {
                    stateScaleText2.set(ScaleTexta);
                }
            }
        }
    };
    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final SeekBar seekBar;
    @NonNull
    private final TextView percentText;
    @NonNull
    private final LinearLayout bottomLayout;
    @NonNull
    private final EditText editText;
    /**
     * Built once in the constructor with item id 1 and attached to the image view on the first
     * pass.
     */
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Bits 1 and 2 mark scaleText and scaleStep (slots 0 and 1), 4 a new state and 8 the first
     * pass, which attaches the listeners; higher bits are set only in the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public SeekBarEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Finds the seven views under the root.
        this(bindingComponent,  root,  ViewDataBinding.mapBindings(bindingComponent,  root, 7,  sIncludes,  sViewsWithIds));
    }

    private SeekBarEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The image view sits at index 4 and is stored by the base class, so it is reached here
        // through this.imageView.
        super(bindingComponent, root, 2,  (ImageView) bindings[4]);
        this.imageView.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.seekBar = (SeekBar) bindings[2];
        this.seekBar.setTag(null);
        this.percentText = (TextView) bindings[3];
        this.percentText.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[5];
        this.bottomLayout.setTag(null);
        this.editText = (EditText) bindings[6];
        this.editText.setTag(null);
        setRootTag(root);
        this.clickListener = new ClickListener(this, 1);
        synchronized(this) {
             // Bit 8 is in masks 13, 14 and 15, so the first pass reads both values and attaches
             // all listeners.
             mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Slot 0 is state.scaleText; a whole-object change (field id 0) marks bit 1.
     */
    private boolean onFieldAChanged(int fieldId) {
        if ((fieldId == 0)) {
            synchronized(this) {
                this.mDirtyFlags = (mDirtyFlags | 1L);
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 is state.scaleStep; its change marks bit 2.
     */
    private boolean onFieldBChanged(int fieldId) {
        if ((fieldId == 0)) {
            synchronized(this) {
                this.mDirtyFlags = (mDirtyFlags | 2L);
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void setState(@Nullable DisplaySizeState State) {
        this.state = State;
        synchronized(this) {
             mDirtyFlags = (mDirtyFlags | 4);
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldAChanged(fieldId);
            case 1:
                return onFieldBChanged(fieldId);
        }
        return false;
    }

    @Override
    public void onItemClicked(int itemId) {
        DisplaySizeState stateObject1 = this.state;

        if (stateObject1 != null) {
            stateObject1.applyScale();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlag = 0;;
        // Takes and clears the dirty bits under the lock, so a change during this pass schedules
        // another.
        synchronized(this) {
            dirtyFlag = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        DisplaySizeState State = this.state;
        int ScaleSteta = 0;
        String ScaleTexta11 = null;
        String tempString13 = null;
        boolean temp14 = false;
        boolean temp16 = false;
        int tempInteger18 = 0;
        int tempInteger20 = 0;

        
        if (((dirtyFlag & 15L) != 0)) {

            // 13 is bit 1 plus 4 and 8: scaleText changed, or a new state, or the first pass.
            if (((dirtyFlag & 13L) != 0)) {

                // state.scaleText
                ObservableField<String> stateScaleText2 = (State != null) ? State.scaleText : null;
                // Moves slot 0 onto the current observable so only it can mark bit 1.
                updateRegistration(0, stateScaleText2);

                ScaleTexta11 = (stateScaleText2 != null) ? stateScaleText2.get() : null;

                // A null state or a null observable both lead to null text here, which counts as
                // no text.
                temp14 = (ScaleTexta11 != null) ? true : false;

                temp16 = (ScaleTexta11 == null) ? true : false;

                // the edit layout shows while a scale text is set, the container only while none is
                tempInteger18 = temp14 ? View.VISIBLE : View.GONE;
                tempInteger20 = temp16 ? View.VISIBLE : View.GONE;

                if ((dirtyFlag & 13L) != 0) {
                    if (temp14) {
                        dirtyFlag |= 32;
                    } else {
                        dirtyFlag |= 16;
                    }
                }

                if ((dirtyFlag & 13L) != 0) {
                    if (temp16) {
                        dirtyFlag |= 128;
                    } else {
                        dirtyFlag |= 64;
                    }
                }
            }

            // 14 is bit 2 plus 4 and 8. A missing state or observable reads as step 0.
            if (((dirtyFlag & 14L) != 0)) {
                // state.scaleStep
                ObservableInt stateScaleStep15 = (State != null) ? State.scaleStep : null;
                updateRegistration(1, stateScaleStep15);

                ScaleSteta = (stateScaleStep15 != null) ? stateScaleStep15.get() : 0;

                // each step is 25 percent, starting at 25
                int tempInputInteger21 = ScaleSteta * 25 + 25;

                // Example: step 3 gives 3 * 25 + 25 = 100 and the label "100%"; step 0 gives
                // "25%".
                String tempObjectArray22 = String.format("%d", tempInputInteger21);

                String tempObjectArray22string = "%";

                tempString13 = tempObjectArray22 + tempObjectArray22string;
            }
        }
        
        if ((dirtyFlag & 8L) != 0) {
            // First pass only: wires the click listener and the two inverse listeners, with no
            // other seek bar or text callbacks.
            this.imageView.setOnClickListener(this.clickListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null, null, null, seekBarListener);
            TextViewBindingAdapter.setTextWatcher(this.editText,  null, null, null, this.textListener);
        }
        if ((dirtyFlag & 13L) != 0) {
            // Swaps the two layouts by whether scale text is set, and puts that text into the edit
            // field.
            this.container.setVisibility(tempInteger20);
            this.bottomLayout.setVisibility(tempInteger18);
            TextViewBindingAdapter.setText(this.editText, ScaleTexta11);
        }
        if ((dirtyFlag & 14L) != 0) {
            // Moves the seek bar and refreshes the label in the same pass, so both show the same
            // step.
            SeekBarBindingAdapter.setProgress(this.seekBar, ScaleSteta);
            TextViewBindingAdapter.setText(this.percentText, tempString13);
        }
    }
}
