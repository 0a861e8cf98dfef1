/*
 * Binds a LaunchFromBrowserDialog.TextInputState to a small form. launchFromBrowserScheme is
 * edited in both directions through an EditText, and launchFromBrowserCommand is shown in and read
 * back from a TextView. A second TextView is hidden while the command text is missing. Changes to
 * either observable field or a new state set bits in dirtyFlags and request a rebind.
 * executeBindings takes the bits and updates only the views they touch, while text watchers
 * attached on the first pass push edits back into the fields.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.dialog.LaunchFromBrowserDialog;

public final class TextInputBinding extends BaseTextInputBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText editText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;
    /**
     * Runs after each edit of editText and stores the text in launchFromBrowserScheme. With no
     * state or a null field the edit stays only in the view.
     */
    private android.databinding.InverseBindingListener editTextListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            String textString = android.databinding.adapters.TextViewBindingAdapter.getTextString(TextInputBinding.this.editText);
            LaunchFromBrowserDialog.TextInputState dialog = TextInputBinding.this.dialog;
            boolean value = (dialog != null ? 1 : 0) != 0;
            android.databinding.ObservableField<String> text = null;
            if (value) {
                text = dialog.launchFromBrowserScheme;
            }
            if ((text != null ? 1 : 0) != 0) {
                text.set(textString);
            }
        }
    };
    /**
     * Copies subtitleText into launchFromBrowserCommand. A new value there notifies slot 0, so the
     * next pass also updates the visibility of titleText.
     */
    private android.databinding.InverseBindingListener subtitleListener = new android.databinding.InverseBindingListener() {
        @Override
        public final void onChange() {
            String textString = android.databinding.adapters.TextViewBindingAdapter.getTextString(TextInputBinding.this.subtitleText);
            LaunchFromBrowserDialog.TextInputState dialog = TextInputBinding.this.dialog;
            boolean value = (dialog != null ? 1 : 0) != 0;
            android.databinding.ObservableField<String> subtitle = null;
            if (value) {
                subtitle = dialog.launchFromBrowserCommand;
            }
            if ((subtitle != null ? 1 : 0) != 0) {
                subtitle.set(textString);
            }
        }
    };
    /**
     * Bits: 1 means slot 0 (dialog.subtitle) changed, 2 slot 1 (dialog.text) changed, 4 state
     * replaced and 8 first pass. Bits 16 to 128 are set only inside executeBindings() for the current pass.
     */
    private long dirtyFlags = -1;

    public TextInputBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Maps the four views of the layout from root, in the order the private constructor reads
        // them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private TextInputBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.editText = (EditText) bindings[1];
        this.editText.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Bit 8 falls in both masks 13 and 14, so the first pass reads both fields, sets the
            // texts and visibility, and attaches the watchers.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * This handles slot 0, which executeBindings() registers as dialog.subtitle.
     */
    private boolean onChangeTitle(int fieldId) {
        // ObservableField reports a value change with field id 0; other ids leave the flags alone.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * This handles slot 1, which executeBindings() registers as dialog.text.
     */
    private boolean onChangeSubtitle(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public final void setDialog(@Nullable LaunchFromBrowserDialog.TextInputState dialog) {
        this.dialog = dialog;
        synchronized (this) {
            // Bit 4 lies in masks 13 and 14, so both fields are read again from the new state and
            // both slots are re-registered to it.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return TextInputBinding.this.onChangeTitle(fieldId);
            case 1:
                return TextInputBinding.this.onChangeSubtitle(fieldId);
            default:
                return false;
        }
    }

    /**
     * Reads the two fields, works out the visibility of titleText, then applies the results under
     * the same masks.
     */
    @Override
    public final void executeBindings() {
        boolean subtitleEmpty = false;
        boolean subtitleVisible = false;
        String currentTitleValue = null;
        String currentSubtitleValue = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the bits under the lock lets a change during this pass set fresh
            // bits for another pass.
            this.dirtyFlags = 0;
        }
        LaunchFromBrowserDialog.TextInputState dialog = this.dialog;
        if ((dirtyFlags & 15) != 0) {
            // One local serves both fields: it holds launchFromBrowserCommand in the first block
            // and launchFromBrowserScheme in the second. With a null state it stays null in both.
            android.databinding.ObservableField subtitle = null;
            if ((dirtyFlags & 13) != 0) {
                if (dialog != null) {
                    subtitle = dialog.launchFromBrowserCommand;
                }
                // Registering null clears slot 0, so updates from an earlier state's field stop.
                updateRegistration(0, subtitle);
                if (subtitle != null) {
                    currentSubtitleValue = (String) subtitle.get();
                }
                // Despite its name, subtitleVisible is true when the command text is null. Bit 128
                // marks that case, and bit 64 marks a non-null text whose length is checked below.
                subtitleVisible = currentSubtitleValue == null;
                if ((dirtyFlags & 13) != 0) {
                    dirtyFlags |= subtitleVisible ? 128 : 64;
                }
            }
            if ((dirtyFlags & 14) != 0) {
                if (dialog != null) {
                    subtitle = dialog.launchFromBrowserScheme;
                }
                // Slot 1 now tracks launchFromBrowserScheme, so edits to it from elsewhere reach
                // editText.
                updateRegistration(1, subtitle);
                if (subtitle != null) {
                    currentTitleValue = (String) subtitle.get();
                }
            }
        }
        if ((dirtyFlags & 64) != 0) {
            // Example: a command of "" takes bit 64 and has length 0, so subtitleEmpty becomes
            // true, while "abc" leaves it false.
            if ((currentSubtitleValue != null ? currentSubtitleValue.length() : 0) == 0) {
                subtitleEmpty = true;
            }
        }
        // The title becomes INVISIBLE while the subtitle text is null or empty.
        int titleVisibility = View.VISIBLE;
        if ((dirtyFlags & 13) != 0) {
            // A null command (bit 128) also counts as empty here.
            if (subtitleVisible) {
                subtitleEmpty = true;
            }
            if ((dirtyFlags & 13) != 0) {
                dirtyFlags |= subtitleEmpty ? 32 : 16;
            }
            if (subtitleEmpty) {
                titleVisibility = View.INVISIBLE;
            }
        }
        if ((dirtyFlags & 14) != 0) {
            // TextViewBindingAdapter.setText skips text equal to what the view already shows, so a
            // value that came from this EditText's own watcher does not reset the cursor or loop.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, currentTitleValue);
        }
        if ((dirtyFlags & 8) != 0) {
            // The watchers are attached once, on the first pass, and only their after-change
            // callbacks are given.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, this.editTextListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.subtitleText, null, null, null, this.subtitleListener);
        }
        if ((dirtyFlags & 13) != 0) {
            // Visibility and the command text are set together whenever slot 0 or the state
            // changes, or on the first pass.
            this.titleText.setVisibility(titleVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, currentSubtitleValue);
        }
    }
}
