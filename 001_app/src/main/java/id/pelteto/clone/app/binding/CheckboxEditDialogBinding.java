/*
 * Binds a dialog with two check boxes and a text field two-way to a RedirectExternalStorageModel
 * kept in the inherited viewModel field. The first box mirrors redirectEnabled. It also shows or
 * hides the container and enables the second box. The second box mirrors encapsulationEnabled and
 * shows or hides the layout holding the text field, whose text maps to encapsulationName. Model
 * changes arrive through onFieldChange as bits in mDirtyFlags, and executeBindings then updates
 * only the view groups whose bits are set, while view edits flow back through three inverse
 * listeners attached on the first pass.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import id.pelteto.clone.app.dialog.RedirectExternalStorageDialog.RedirectExternalStorageModel;
import util.NoClippingLinearLayout;

public final class CheckboxEditDialogBinding extends AltStartExitBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  private InverseBindingListener isVisibleListener;
  private InverseBindingListener isEnabledListener;
  private InverseBindingListener textListener;
  /**
   * Bit 1 marks a redirectEnabled change, bit 2 an encapsulationEnabled change, bit 4 a new view
   * model and bit 8 the first pass that attaches listeners; the constructor replaces the -1 start
   * value with 8.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final ScrollView scrollView;
  @NonNull
  private final CheckBox enableCheckBox;
  @NonNull
  private final NoClippingLinearLayout container;
  @NonNull
  private final CheckBox secondCheckBox;
  @NonNull
  private final LinearLayout linearLayout;
  @NonNull
  private final EditText inputEditText;

  public CheckboxEditDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
    // mapBindings collects six views of root into an array, and the private constructor casts each
    // index to a fixed widget type, so the layout must keep that order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private CheckboxEditDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 2);
    // Copies the first box's checked state into viewModel.redirectEnabled; a null view model or
    // null observable drops the change. Setting the observable reports on slot 0, so the rebind
    // that follows writes the same value back to the views.
    this.isVisibleListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        boolean newCheckboxChecked0 = CheckboxEditDialogBinding.this.enableCheckBox.isChecked();
        boolean viewModelVisibleget1 = CheckboxEditDialogBinding.this.viewModel != null;
        if(viewModelVisibleget1) {
          ObservableBoolean redirectEnabled0 = CheckboxEditDialogBinding.this.viewModel.redirectEnabled;
          boolean viewModelVisibleget2 = redirectEnabled0 != null;
          if(viewModelVisibleget2) {
            redirectEnabled0.set(newCheckboxChecked0);
          }
        }

      }
    };
    // Does the same for the second box, writing encapsulationEnabled, whose notifications arrive
    // on slot 1.
    this.isEnabledListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        boolean newCheckboxChecked0 = CheckboxEditDialogBinding.this.secondCheckBox.isChecked();
        boolean viewModelVisibleget1 = CheckboxEditDialogBinding.this.viewModel != null;
        if(viewModelVisibleget1) {
          ObservableBoolean encapsulationEnabled0 = CheckboxEditDialogBinding.this.viewModel.encapsulationEnabled;
          boolean viewModelVisibleget2 = encapsulationEnabled0 != null;
          if(viewModelVisibleget2) {
            encapsulationEnabled0.set(newCheckboxChecked0);
          }
        }

      }
    };
    // Writes the typed text straight into the plain encapsulationName field without notifying
    // anything, so typing triggers no rebind.
    this.textListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        String inputEditTextTextget = TextViewBindingAdapter.getTextString(CheckboxEditDialogBinding.this.inputEditText);
        boolean viewModelVisibleget1 = CheckboxEditDialogBinding.this.viewModel != null;
        if(viewModelVisibleget1) {
          CheckboxEditDialogBinding.this.viewModel.encapsulationName = inputEditTextTextget;
        }

      }
    };
    this.scrollView = (ScrollView)bindings[0];
    this.scrollView.setTag((Object)null);
    this.enableCheckBox = (CheckBox)bindings[1];
    this.enableCheckBox.setTag((Object)null);
    this.container = (NoClippingLinearLayout)bindings[2];
    this.container.setTag((Object)null);
    this.secondCheckBox = (CheckBox)bindings[3];
    this.secondCheckBox.setTag((Object)null);
    this.linearLayout = (LinearLayout)bindings[4];
    this.linearLayout.setTag((Object)null);
    this.inputEditText = (EditText)bindings[5];
    this.inputEditText.setTag((Object)null);
    this.setRootTag(root);
    synchronized(this) {
      // Only bit 8 is set, and it lies inside masks 13, 14 and 12, so the first executeBindings
      // fills every view and attaches the listeners.
      this.mDirtyFlags = 8L;
    }

    this.requestRebind();
  }

  /**
   * Handles slot 0 (redirectEnabled): field id 0 sets dirty bit 1, and any other id returns false
   * and leaves the flags unchanged.
   */
  private boolean onChangeVisibleField(int fieldId) {
    if(fieldId != 0) {
      return false;
    } else {
      synchronized(this) {
        this.mDirtyFlags |= 1L;
      }

      return true;
    }
  }

  /**
   * Handles slot 1 (encapsulationEnabled): field id 0 sets dirty bit 2, otherwise returns false.
   */
  private boolean onChangeTextField(int fieldId) {
    if(fieldId != 0) {
      return false;
    } else {
      synchronized(this) {
        this.mDirtyFlags |= 2L;
      }

      return true;
    }
  }

  @Override
  public final void setViewModel(@Nullable RedirectExternalStorageModel viewModel) {
    // Bit 4 lies inside masks 13, 14 and 12, so a new model refreshes both boxes, both
    // visibilities and the text. It does not reattach the listeners, which need bit 8.
    this.viewModel = viewModel;
    synchronized(this) {
      this.mDirtyFlags |= 4L;
    }

    this.notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers match the updateRegistration calls in executeBindings: 0 for redirectEnabled, 1
    // for encapsulationEnabled.
    switch(localFieldId) {
      case 0:
        return this.onChangeVisibleField(fieldId);
      case 1:
        return this.onChangeTextField(fieldId);
      default:
        return false;
    }
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0L;
    synchronized(this) {
      // Reading and clearing the flags under the lock means a change arriving during this pass
      // sets fresh bits for the next pass instead of being lost.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }

    RedirectExternalStorageModel viewModel = this.viewModel;
    boolean redirectEnabledValue;
    int containerVisibility;
    int linearLayoutVisibility;
    String viewModelEncname1;
    boolean encapsulationEnabledValue;
    // Mask 15 covers all four meaningful bits; when none is set, every value below keeps a
    // placeholder that no apply step uses.
    if((dirtyFlags & 15L) != 0L) {
      long redirectEnabled2 = dirtyFlags & 13L;
      if(redirectEnabled2 != 0L) {
        ObservableBoolean redirectEnabled1;
        if(viewModel != null) {
          redirectEnabled1 = viewModel.redirectEnabled;
        } else {
          redirectEnabled1 = null;
        }

        // Re-registering slot 0 on each relevant pass moves the listener to the current model's
        // observable, or drops it when the model is null.
        this.updateRegistration(0, redirectEnabled1);
        if(redirectEnabled1 != null) {
          redirectEnabledValue = redirectEnabled1.get();
        } else {
          redirectEnabledValue = false;
        }

        if(redirectEnabled2 != 0L) {
          if(redirectEnabledValue) {
            dirtyFlags |= 32L;
          } else {
            dirtyFlags |= 16L;
          }
        }

        // The container shows only while redirect is enabled.
        containerVisibility = redirectEnabledValue ? View.VISIBLE : View.GONE;
      } else {
        // These placeholders are never applied, because the apply step for the first box tests the
        // same mask 13 that skipped this branch.
        redirectEnabledValue = false;
        containerVisibility = View.VISIBLE;
      }

      long encapsulationEnabled2 = dirtyFlags & 14L;
      if(encapsulationEnabled2 != 0L) {
        ObservableBoolean encapsulationEnabled1;
        if(viewModel != null) {
          encapsulationEnabled1 = viewModel.encapsulationEnabled;
        } else {
          encapsulationEnabled1 = null;
        }

        this.updateRegistration(1, encapsulationEnabled1);
        if(encapsulationEnabled1 != null) {
          encapsulationEnabledValue = encapsulationEnabled1.get();
        } else {
          encapsulationEnabledValue = false;
        }

        if(encapsulationEnabled2 != 0L) {
          if(encapsulationEnabledValue) {
            dirtyFlags |= 128L;
          } else {
            dirtyFlags |= 64L;
          }
        }

        // For example, encapsulationEnabled false gives GONE and hides the text field's layout; a
        // null model or null observable also reads as false.
        linearLayoutVisibility = encapsulationEnabledValue ? View.VISIBLE : View.GONE;
      } else {
        linearLayoutVisibility = View.VISIBLE;
        encapsulationEnabledValue = false;
      }

      // Mask 12 means only a new model or the first pass reloads the text, so text the user typed
      // is not pushed back into the field.
      viewModelEncname1 = (dirtyFlags & 12L) != 0L && viewModel != null ? viewModel.encapsulationName : null;
    } else {
      viewModelEncname1 = null;
      encapsulationEnabledValue = false;
      redirectEnabledValue = false;
      linearLayoutVisibility = View.VISIBLE;
      containerVisibility = View.VISIBLE;
    }

    if((13L & dirtyFlags) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.enableCheckBox, redirectEnabledValue);
      this.container.setVisibility(containerVisibility);
      // The second box is enabled only while redirect is on. For example, redirectEnabled false
      // gives an unchecked first box, a hidden container and a disabled second box.
      this.secondCheckBox.setEnabled(redirectEnabledValue);
    }

    if((8L & dirtyFlags) != 0L) {
      // Bit 8 is set only by the constructor, so the listeners are attached once rather than on
      // every pass.
      CompoundButtonBindingAdapter.setListeners(this.enableCheckBox, null, this.isVisibleListener);
      CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, this.isEnabledListener);
      TextViewBindingAdapter.setTextWatcher(this.inputEditText, null, null, null, this.textListener);
    }

    if((14L & dirtyFlags) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, encapsulationEnabledValue);
      this.linearLayout.setVisibility(linearLayoutVisibility);
    }

    if((12L & dirtyFlags) != 0L) {
      TextViewBindingAdapter.setText(this.inputEditText, viewModelEncname1);
    }

  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      return this.mDirtyFlags != 0L;
    }
  }
}
