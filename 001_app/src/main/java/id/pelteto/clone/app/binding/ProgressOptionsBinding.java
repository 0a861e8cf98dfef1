/*
 * Two-way binds a brightness-on-start form to the BrightnessOnStartDialog.BrightnessOnStartData in
 * the inherited settings field: two checkboxes mirror brightnessEnabled and
 * restoreBrightnessOnExit, and a seek bar plus a label mirror brightnessLevel. The three
 * observables use slots 0 to 2, and onFieldChange turns their changes into bits of dirtyFlags,
 * while setSettings and the constructor set the settings and initial-bind bits. executeBindings
 * takes and clears the bits under the object's lock and updates only views whose mask matches. The
 * level is kept as a fraction and shown as a whole percent, and the inverse listeners write
 * checkbox and seek bar changes back.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import id.pelteto.clone.app.dialog.BrightnessOnStartDialog;
import util.EnableDisableLinearLayout;

public final class ProgressOptionsBinding
extends SettingsDialogBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final CheckBox firstCheckBox;
    /**
     * Inverse listeners for the first and second checkboxes, with progressListener handling the
     * seek bar; all three are attached only on the initial bind.
     */
    private android.databinding.InverseBindingListener aCheckedListener;
    private android.databinding.InverseBindingListener bCheckedListener;
    @NonNull
    private final EnableDisableLinearLayout enableDisableLayout;
    // Dirty bits: 1 brightness enabled, 2 brightness level, 4 restore on exit, 8 settings, 16 initial bind.
    private long dirtyFlags = -1;
    @NonNull
    private final SeekBar seekBar;
    private android.databinding.InverseBindingListener progressListener;
    @NonNull
    private final CheckBox secondCheckBox;
    @NonNull
    private final TextView valueText;
    @NonNull
    private final ScrollView scrollView;

    @Override
    public final void executeBindings() {
        long l;
        // Take and clear the bits under the lock so a change arriving mid-pass triggers its own
        // rebind.
        synchronized (this) {
            l = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BrightnessOnStartDialog.BrightnessOnStartData brightnessOnStartData = this.settings;
        boolean enabled = false;
        String value = null;
        int progress = 0;
        boolean restoreBrightness;
        // Mask 31 is any bit. Each observable's mask is its own bit plus settings (8) and initial
        // bind (16): 25 for enabled, 26 for level, 28 for restore. Example: dragging the seek bar
        // sets only bit 2, so l is 2 and only 26 & 2 is non-zero, leaving both checkboxes alone.
        if ((31 & l) != 0) {
            if ((25 & l) != 0) {
                android.databinding.ObservableBoolean brightnessEnabled = null;
                if (brightnessOnStartData != null) {
                    brightnessEnabled = brightnessOnStartData.brightnessEnabled;
                }
                // Slot 0 is the index that onFieldChange(int, Object, int) maps to bit 1; slots 1 and 2 below
                // map to bits 2 and 4 the same way.
                this.updateRegistration(0, brightnessEnabled);
                // A null settings object or field reads as false.
                enabled = brightnessEnabled != null && brightnessEnabled.get();
            }
            if ((26 & l) != 0) {
                android.databinding.ObservableFloat brightnessLevel = null;
                if (brightnessOnStartData != null) {
                    brightnessLevel = brightnessOnStartData.brightnessLevel;
                }
                this.updateRegistration(1, brightnessLevel);
                float level = 0.0f;
                if (brightnessLevel != null) {
                    level = brightnessLevel.get();
                }
                // The fraction is scaled by 100 and truncated: 0.5f gives progress 50 and label
                // "50%", 0.257f gives 25 and "25%"; a null level gives 0 and "0%".
                progress = (int) (level * 100.0f);
                String progress2 = Integer.toString(progress);
                StringBuilder sb = new StringBuilder();
                sb.append(progress2);
                sb.append('%');
                value = sb.toString();
            }
            if ((l & 28) != 0) {
                android.databinding.ObservableBoolean restoreBrightnessOnExit = null;
                if (brightnessOnStartData != null) {
                    restoreBrightnessOnExit = brightnessOnStartData.restoreBrightnessOnExit;
                }
                this.updateRegistration(2, restoreBrightnessOnExit);
                // A null settings object or field reads as false.
                restoreBrightness = restoreBrightnessOnExit != null && restoreBrightnessOnExit.get();
            } else {
                restoreBrightness = false;
            }
        } else {
            // restoreBrightness has no initializer, so every path assigns it before the later
            // setChecked.
            restoreBrightness = false;
        }
        // Turning brightness off clears the first box and calls setEnabled(false) on the restore
        // checkbox and the EnableDisableLinearLayout; turning it on enables them.
        if ((l & 25) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, enabled);
            this.secondCheckBox.setEnabled(enabled);
            this.enableDisableLayout.setEnabled(enabled);
        }
        // Bit 16 is set only by the constructor, so the listeners are attached once.
        if ((l & 16) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, null, this.aCheckedListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, this.bCheckedListener);
            android.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null, null, null, this.progressListener);
        }
        if ((l & 28) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, restoreBrightness);
        }
        // Seek bar and label are set in the same block from the same truncated progress, so they
        // match after each pass.
        if ((l & 26) != 0) {
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.seekBar, progress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, value);
        }
    }

    /**
     * mapBindings returns the 6 bound views by binding index.
     */
    public ProgressOptionsBinding(@Nullable android.databinding.DataBindingComponent component, @NonNull View root) throws Throwable {
        this(component, root, ViewDataBinding.mapBindings(component, root, 6, sIncludes, sViewsWithIds));
    }

    private ProgressOptionsBinding(android.databinding.DataBindingComponent component, View array, Object[] textView) {
        // Three observable slots: brightnessEnabled, brightnessLevel and restoreBrightnessOnExit.
        super(component, array, 3);
        // Copies the checkbox state into its observable when settings and the field are non-null;
        // set() notifies that slot and a rebind follows.
        this.aCheckedListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean aFirstCheckBoxBoolean = ProgressOptionsBinding.this.firstCheckBox.isChecked();
                BrightnessOnStartDialog.BrightnessOnStartData brightnessOnStartData = ProgressOptionsBinding.this.settings;
                if ((brightnessOnStartData != null ? 1 : 0) != 0) {
                    android.databinding.ObservableBoolean brightnessEnabled = brightnessOnStartData.brightnessEnabled;
                    if ((brightnessEnabled != null ? 1 : 0) != 0) {
                        brightnessEnabled.set(aFirstCheckBoxBoolean);
                    }
                }
            }
        };
        this.bCheckedListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean aSecondCheckBoxBoolean = ProgressOptionsBinding.this.secondCheckBox.isChecked();
                BrightnessOnStartDialog.BrightnessOnStartData brightnessOnStartData = ProgressOptionsBinding.this.settings;
                if ((brightnessOnStartData != null ? 1 : 0) != 0) {
                    android.databinding.ObservableBoolean restoreBrightnessOnExit = brightnessOnStartData.restoreBrightnessOnExit;
                    if ((restoreBrightnessOnExit != null ? 1 : 0) != 0) {
                        restoreBrightnessOnExit.set(aSecondCheckBoxBoolean);
                    }
                }
            }
        };
        // Divides progress by 100, the inverse of the scaling in executeBindings, so progress 37
        // stores 0.37f; an unchanged value causes no write and no notification.
        this.progressListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                int aSeekBarProgress = ProgressOptionsBinding.this.seekBar.getProgress();
                BrightnessOnStartDialog.BrightnessOnStartData brightnessOnStartData = ProgressOptionsBinding.this.settings;
                if ((brightnessOnStartData != null ? 1 : 0) != 0) {
                    android.databinding.ObservableFloat brightnessLevel = brightnessOnStartData.brightnessLevel;
                    if ((brightnessLevel != null ? 1 : 0) != 0) {
                        float progress = (float) aSeekBarProgress / 100.0f;
                        if (progress != brightnessLevel.get()) {
                            brightnessLevel.set(progress);
                            brightnessLevel.notifyChange();
                        }
                    }
                }
            }
        };
        // Casts follow binding indexes: 0 ScrollView, 1 and 2 the checkboxes, 3 the
        // EnableDisableLinearLayout, 4 the seek bar, 5 the label.
        this.scrollView = (ScrollView) textView[0];
        this.scrollView.setTag(null);
        this.firstCheckBox = (CheckBox) textView[1];
        this.firstCheckBox.setTag(null);
        this.secondCheckBox = (CheckBox) textView[2];
        this.secondCheckBox.setTag(null);
        this.enableDisableLayout = (EnableDisableLinearLayout) textView[3];
        this.enableDisableLayout.setTag(null);
        this.seekBar = (SeekBar) textView[4];
        this.seekBar.setTag(null);
        this.valueText = (TextView) textView[5];
        this.valueText.setTag(null);
        this.setRootTag(array);
        // Replaces the starting -1 with bit 16 alone; masks 25, 26 and 28 all include 16, so the
        // first pass sets every view and attaches the listeners.
        synchronized (this) {
            this.dirtyFlags = 16;
        }
        this.requestRebind();
    }

    /**
     * Slot 0, brightnessEnabled: a change with field id 0 sets bit 1; any other id is ignored.
     */
    private boolean rorBrightness(int nonMatched) {
        if (nonMatched == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1, brightnessLevel: field id 0 sets bit 2.
     */
    private boolean hsStatus(int nonMatched) {
        if (nonMatched == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2, restoreBrightnessOnExit: field id 0 sets bit 4.
     */
    private boolean hasChange(int nonMatched) {
        if (nonMatched == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
                return true;
            }
        }
        return false;
    }

    /**
     * True while any change is still waiting for executeBindings().
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int n, Object o, int n2) {
        switch (n) {
            default:
                return false;
            case 0:
                return rorBrightness(n2);
            case 1:
                return hsStatus(n2);
            case 2:
                return hasChange(n2);
        }

    }

    @Override
    public final void setSettings(@Nullable BrightnessOnStartDialog.BrightnessOnStartData rorBrightness) {
        this.settings = rorBrightness;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

}
