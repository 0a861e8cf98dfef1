/*
 * Two-way binding between an EditDialogs.EditDialogViewModel and three views. password feeds the
 * first edit text and confirmPassword the second; useFingerprint sets the checkbox's checked state
 * and fingerprintEnabled its enabled state. Three inverse listeners write user edits back into
 * those observables. executeBindings registers confirmPassword, password and useFingerprint in
 * slots 0, 2 and 3, and setDialog registers the view model in slot 1. onFieldChange turns each
 * slot's notification into a dirty bit, and the masks in executeBindings choose which views to
 * refresh.
 */
package id.pelteto.clone.app.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.EditDialogs;

public final class EditDialogBinding extends BaseSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final EditText titleEdit;
    @NonNull
    private final EditText messageEdit;
    @NonNull
    private final CheckBox checkBox;
    private android.databinding.InverseBindingListener titleEditListener;
    private android.databinding.InverseBindingListener messageEditListener;
    private android.databinding.InverseBindingListener checkBoxListener;
    /**
     * Bit map: 0x1 slot 0 (confirmPassword), 0x2 the view model changed or was replaced, 0x4 slot
     * 2 (password), 0x8 slot 3 (useFingerprint), 0x10 first bind. The constructor replaces the
     * initial -1 with 0x10.
     */
    private long dirtyFlags = -1L;

    public EditDialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
        // Finds the four tagged views under root, indexed 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private EditDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 4 to the base, matching slots 0 to 3 used by updateRegistration below.
        super(bindingComponent, root, 4);

        // Writes the first edit text into dialog.password and skips the write when the dialog or
        // the field is null. Once password is registered, the set reaches slot 2 and marks bit
        // 0x4.
        titleEditListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String titleEditString = android.databinding.adapters.TextViewBindingAdapter.getTextString(titleEdit);
                EditDialogs.EditDialogViewModel dialog = EditDialogBinding.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    android.databinding.ObservableField<String> titleField = dialog.password;

                    boolean flag1 = titleField != null;

                    if (flag1) {
                        titleField.set(titleEditString);
                    }
                }
            }
        };

        // Does the same for the second edit text and confirmPassword, which reaches slot 0 and bit
        // 0x1.
        messageEditListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String messageEditString = android.databinding.adapters.TextViewBindingAdapter.getTextString(messageEdit);
                EditDialogs.EditDialogViewModel dialog = EditDialogBinding.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    android.databinding.ObservableField<String> messageField = dialog.confirmPassword;

                    boolean flag1 = messageField != null;

                    if (flag1) {
                        messageField.set(messageEditString);
                    }
                }
            }
        };

        // Puts the checkbox state into useFingerprint, which reaches slot 3 and bit 0x8.
        checkBoxListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean checkBoxBoolean = checkBox.isChecked();
                EditDialogs.EditDialogViewModel dialog = EditDialogBinding.this.dialog;
                boolean flag = dialog != null;

                if (flag) {
                    android.databinding.ObservableBoolean checkedField = dialog.useFingerprint;

                    boolean flag1 = checkedField != null;

                    if (flag1) {
                        checkedField.set(checkBoxBoolean);
                    }
                }
            }
        };

        // Indices follow the layout's tag order; a mismatched view type throws ClassCastException.
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        titleEdit = (EditText) bindings[1];
        titleEdit.setTag(null);
        messageEdit = (EditText) bindings[2];
        messageEdit.setTag(null);
        checkBox = (CheckBox) bindings[3];
        checkBox.setTag(null);
        setRootTag(root);
        synchronized (this) {
            dirtyFlags = 0x00000010L;
        }
        requestRebind();
    }

    /**
     * Slot 0 holds confirmPassword after executeBindings, so this sets bit 0x1, and mask 0x13
     * routes it to the second edit text. Like its siblings, it accepts only field id 0, the
     * whole-value notification.
     */
    private boolean onTitleChanged(int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x00000001L;
        }
        return true;
    }

    /**
     * Slot 1 is the view model. Its notifications set 0x2, the same bit setDialog sets, and that
     * bit is in every mask, so every model-driven view is refreshed.
     */
    private boolean onMessageChanged(int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x00000002L;
        }
        return true;
    }

    /**
     * Slot 2 is password. Bit 0x4 appears only in mask 0x16, so only the first edit text is
     * rewritten.
     */
    private boolean onDialogFlagChanged(int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x00000004L;
        }
        return true;
    }

    /**
     * Slot 3 is useFingerprint. Bit 0x8 appears only in mask 0x1A, which refreshes the checkbox's
     * checked state.
     */
    private boolean onCheckedChanged(int fieldId) {
        if (fieldId != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= 0x00000008L;
        }
        return true;
    }

    /**
     * Registers the new view model in slot 1 before storing it; updateRegistration drops the
     * previous object's registration. It then marks bit 0x2 and schedules a rebind.
     */
    @Override
    public final void setDialog(@Nullable EditDialogs.EditDialogViewModel dialog) {
        updateRegistration(1, dialog);

        this.dialog = dialog;
        synchronized (this) {
            dirtyFlags |= 0x00000002L;
        }
        notifyPropertyChanged(1);

        super.requestRebind();
    }

    /**
     * Slot indices 0 to 3 each map to one handler; any other index returns false.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleChanged(fieldId);

            case 1:
                return onMessageChanged(fieldId);

            case 2:
                return onDialogFlagChanged(fieldId);

            case 3:
                return onCheckedChanged(fieldId);
        }

        return false;
    }

    /**
     * Example: after the constructor and setDialog, the flags are 0x12. Every inner mask (0x13,
     * 0x12, 0x16, 0x1A) matches, so all three observables are registered and read,
     * fingerprintEnabled is read, and every view is set along with its listeners. A later
     * password-only change leaves 0x4, so only mask 0x16 matches and only the first edit text's
     * text is rewritten.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        boolean checkEnabled = false;
        boolean dialogIsShowing = false;
        String titleEditorStr = null;
        String messageEditorStr = null;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EditDialogs.EditDialogViewModel dialog = this.dialog;

        if ((dirtyFlags & 0x0000001FL) != 0L) {

            if ((dirtyFlags & 0x00000013L) != 0L) {
                android.databinding.ObservableField<String> messageField = null;

                boolean flag = dialog != null;

                if (flag) {
                    messageField = dialog.confirmPassword;
                }

                // Runs even when the field is null, which clears slot 0 when there is no dialog.
                updateRegistration(0, messageField);
                boolean flag1 = messageField != null;

                if (flag1) {
                    messageEditorStr = messageField.get();
                }
            }

            if ((dirtyFlags & 0x00000012L) != 0L) {
                boolean flag = dialog != null;

                if (flag) {
                    // fingerprintEnabled is a plain field, so it is reread only on bit 0x2 or the
                    // first bind.
                    checkEnabled = dialog.fingerprintEnabled;
                }
            }

            if ((dirtyFlags & 0x00000016L) != 0L) {
                android.databinding.ObservableField<String> titleField = null;

                boolean flag = dialog != null;

                if (flag) {
                    titleField = dialog.password;
                }

                // As with slot 0, this re-points slot 2 at the current dialog's password, or
                // clears it.
                updateRegistration(2, titleField);
                boolean flag2 = titleField != null;

                if (flag2) {
                    titleEditorStr = titleField.get();
                }
            }

            if ((dirtyFlags & 0x0000001AL) != 0L) {
                android.databinding.ObservableBoolean checkedField = null;

                boolean flag3 = dialog != null;

                if (flag3) {
                    checkedField = dialog.useFingerprint;
                }

                updateRegistration(3, checkedField);
                boolean flag4 = checkedField != null;

                if (flag4) {
                    // Holds useFingerprint's value, which is later applied as the checkbox's
                    // checked state.
                    dialogIsShowing = checkedField.get();
                }
            }
        }

        if ((dirtyFlags & 0x00000016L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(titleEdit, titleEditorStr);
        }
        // Listeners are attached on the first bind only.
        if ((dirtyFlags & 0x00000010L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(titleEdit, null, null, null, titleEditListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(messageEdit, null, null, null, messageEditListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(checkBox, null, checkBoxListener);
        }
        if ((dirtyFlags & 0x00000013L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(messageEdit, messageEditorStr);
        }
        if ((dirtyFlags & 0x0000001AL) != 0L) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(checkBox, dialogIsShowing);
        }
        // The enabled state follows fingerprintEnabled, while the checked state follows
        // useFingerprint.
        if ((dirtyFlags & 0x00000012L) != 0L) {
            checkBox.setEnabled(checkEnabled);
        }
    }

    /**
     * True while any bit is pending, including the 0x10 left by the constructor.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
