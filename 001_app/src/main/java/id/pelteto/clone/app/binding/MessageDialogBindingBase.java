/*
 * Holds the title view and the SecretDialerCodeData for MessageDialogBinding, which implements
 * setSettings and reads settings during its rebinds.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import id.pelteto.clone.app.dialog.SecretDialerCodeDialog.SecretDialerCodeData;

public abstract class MessageDialogBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView titleView;
  /**
   * Set by the subclass's setSettings and may be null, which the subclass treats as no code.
   */
  protected SecretDialerCodeData settings;

  protected MessageDialogBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView titleView) {
    super(bindingComponent, root, 1);
    this.titleView = titleView;
  }

  public abstract void setSettings(@Nullable SecretDialerCodeData settings);
}
