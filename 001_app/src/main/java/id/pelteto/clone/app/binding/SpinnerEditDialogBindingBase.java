/*
 * Holds the IssueReportData that SpinnerEditDialogBinding registers, reads during rebinds and
 * updates from its listeners; setSettings is implemented there.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.IssueReportDialog.IssueReportData;

public abstract class SpinnerEditDialogBindingBase extends ViewDataBinding {
  /**
   * Null until setSettings runs; the subclass null-checks it before each use.
   */
  protected IssueReportData settings;

  protected SpinnerEditDialogBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, 1);
  }

  public abstract void setSettings(@Nullable IssueReportData settings);
}
