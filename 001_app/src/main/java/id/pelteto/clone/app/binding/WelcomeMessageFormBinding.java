/*
 * Binds one WelcomeMessage to a single preview text view. setWelcomeMessage stores the object,
 * marks the dirty bit and requests a rebind, after which executeBindings clears the bit and
 * rewrites the whole text from the html string.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.WelcomeMessageDialog;

/**
 * Shows WelcomeMessage.html rendered, or a note when there is none. The message is a plain field,
 * so the view follows it on setWelcomeMessage only. Dirty bit 0x1: message set or first pass.
 */
public final class WelcomeMessageFormBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final TextView previewText;
    private WelcomeMessageDialog.WelcomeMessage welcomeMessage;
    /**
     * Overwritten with 0x1 in the constructor, so the first pass shows either the note or the
     * message.
     */
    private long dirtyFlags = -1;

    public WelcomeMessageFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private WelcomeMessageFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, so updateRegistration is never used and onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0);
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        previewText = (TextView) bindings[1];
        previewText.setTag(null);
        setRootTag(root);
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public void setWelcomeMessage(@Nullable WelcomeMessageDialog.WelcomeMessage welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no registered observables, no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Swapped out under the lock, so a set call made during the pass leaves the bit set
            // for another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            String html = welcomeMessage != null ? welcomeMessage.html : null;
            // A null message, a null html or an empty string all show the none note. For example,
            // the html "<b>Hi</b>" is parsed by Html.fromHtml and shown in bold.
            if (TextUtils.isEmpty(html)) {
                previewText.setText(R.string.dialog_welcome_message_none);
            } else {
                previewText.setText(Html.fromHtml(html));
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
