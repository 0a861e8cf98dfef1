/*
 * Binds a code-entry dialog two-way to the secretDialerCode observable of a SecretDialerCodeData.
 * Typing flows from the text field into that observable through textListener. Each change comes
 * back through onFieldChange as dirty bit 1, and executeBindings then refreshes the field and a
 * message that frames the code in a fixed pattern. Bit 2 marks a new settings object, and bit 4
 * marks the first pass, which attaches the text watcher.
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
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.SecretDialerCodeDialog.SecretDialerCodeData;

public final class MessageDialogBinding extends MessageDialogBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private InverseBindingListener textListener;
  private long mDirtyFlags = -1L;
  @NonNull
  private final ScrollView scrollView;
  @NonNull
  private final EditText inputEditText;
  @NonNull
  private final TextView messageView;

  static {
    sViewsWithIds.put(R.id.message, 3);
  }

  public MessageDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
    // Four views are collected: indexes 0 to 2 become fields here and index 3 goes to the base.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MessageDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (TextView)bindings[3]);
    // A null settings object or null observable drops the typed text. Setting the observable
    // reports on slot 0, which triggers a rebind that writes the same text back to the field.
    this.textListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        String inputEditTextTextget = TextViewBindingAdapter.getTextString(MessageDialogBinding.this.inputEditText);
        boolean settingsget1 = MessageDialogBinding.this.settings != null;
        if(settingsget1) {
          ObservableField<String> secretDialerCodeget = MessageDialogBinding.this.settings.secretDialerCode;
          boolean secretDialerCodeget1 = secretDialerCodeget != null;
          if(secretDialerCodeget1) {
            secretDialerCodeget.set(inputEditTextTextget);
          }
        }

      }
    };
    this.scrollView = (ScrollView)bindings[0];
    this.scrollView.setTag((Object)null);
    this.inputEditText = (EditText)bindings[1];
    this.inputEditText.setTag((Object)null);
    this.messageView = (TextView)bindings[2];
    this.messageView.setTag((Object)null);
    this.setRootTag(root);
    synchronized(this) {
      // Bit 4 lies inside mask 7, so the first pass sets both texts and also attaches the watcher.
      this.mDirtyFlags = 4L;
    }

    this.requestRebind();
  }

  /**
   * Field id 0 from the slot-0 observable sets bit 1; any other id returns false.
   */
  private boolean onChangeField(int fieldId) {
    if(fieldId != 0) {
      return false;
    } else {
      synchronized(this) {
        this.mDirtyFlags |= 1L;
      }

      return true;
    }
  }

  @Override
  public final void setSettings(@Nullable SecretDialerCodeData settings) {
    this.settings = settings;
    synchronized(this) {
      // Bit 2 lies inside mask 7, so a new settings object re-reads the code and rebuilds the
      // message.
      this.mDirtyFlags |= 2L;
    }

    this.notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch(localFieldId) {
      case 0:
        return this.onChangeField(fieldId);
      default:
        return false;
    }
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0L;
    synchronized(this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }

    SecretDialerCodeData settings1 = this.settings;
    // Mask 7 covers all three bits, so any change re-reads the code and rebuilds the message.
    long secretDialerCodeget2 = dirtyFlags & 7L;
    boolean hasSecretDialerCode = false;
    String secretDialerCodeValue;
    if(secretDialerCodeget2 != 0L) {
      ObservableField secretDialerCodeget3;
      if(settings1 != null) {
        secretDialerCodeget3 = settings1.secretDialerCode;
      } else {
        secretDialerCodeget3 = null;
      }

      // Slot 0 follows the current settings' observable; passing null when settings is null drops
      // the registration.
      this.updateRegistration(0, secretDialerCodeget3);
      if(secretDialerCodeget3 != null) {
        secretDialerCodeValue = (String)secretDialerCodeget3.get();
      } else {
        secretDialerCodeValue = null;
      }

      // A null or empty code counts as absent; for example "" leaves hasSecretDialerCode false.
      if((secretDialerCodeValue != null ? secretDialerCodeValue.length() : 0) > 0) {
        hasSecretDialerCode = true;
      }

      if(secretDialerCodeget2 != 0L) {
        if(hasSecretDialerCode) {
          dirtyFlags |= 16L;
        } else {
          dirtyFlags |= 8L;
        }
      }
    } else {
      secretDialerCodeValue = null;
    }

    long messageFlags = 7L & dirtyFlags;
    String messageText;
    if(messageFlags != 0L) {
      // Shows the code in the dialer format, with a placeholder while none is entered
      String codeText = hasSecretDialerCode ? secretDialerCodeValue : "<CODE>";
      String var15 = (new StringBuilder()).append("* # * # ").append(codeText).toString();
      // Example: code "1234" yields "* # * # 1234 # * # *", while a null or empty code yields the
      // same frame around "<CODE>".
      messageText = (new StringBuilder()).append(var15).append(" # * # *").toString();
    } else {
      messageText = null;
    }

    if(messageFlags != 0L) {
      // The field receives the raw code, not the framed message; when the value already matches
      // the field's text, the binding adapter leaves the text and cursor alone.
      TextViewBindingAdapter.setText(this.inputEditText, secretDialerCodeValue);
      TextViewBindingAdapter.setText(this.messageView, messageText);
    }

    if((dirtyFlags & 4L) != 0L) {
      // Only bit 4 attaches the watcher, and only the constructor sets it.
      TextViewBindingAdapter.setTextWatcher(this.inputEditText, null, null, null, this.textListener);
    }

  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      return this.mDirtyFlags != 0L;
    }
  }
}
