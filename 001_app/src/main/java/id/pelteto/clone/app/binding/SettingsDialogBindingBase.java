/*
 * Abstract base keeping a BrightnessOnStartData in a protected field; subclasses supply
 * setSettings, which accepts null.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.BrightnessOnStartDialog.BrightnessOnStartData;

public abstract class SettingsDialogBindingBase extends ViewDataBinding {
  /**
   * Protected so a subclass's setSettings and rebind code can read and replace it; starts as null.
   */
  protected BrightnessOnStartData settings;

  protected SettingsDialogBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, 3);
  }

  public abstract void setSettings(@Nullable BrightnessOnStartData settings);
}
