/*
 * Holds the RotationLockData that RotationDialogBinding reads during rebinds and updates from its
 * listeners; that subclass implements setSettings.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.RotationLockDialog.RotationLockData;

public abstract class RotationDialogBindingBase extends ViewDataBinding {
  /**
   * Null until setSettings runs; the subclass null-checks it before each use.
   */
  protected RotationLockData settings;

  protected RotationDialogBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, 1);
  }

  public abstract void setSettings(@Nullable RotationLockData settings);
}
