/*
 * Binds an issue-report dialog to an IssueReportData, which is itself observable and registered on
 * slot 0. Its label, package name, version code, version name and description fill five text
 * views, and its issueIndex selects a spinner position. The spinner and the text field write back
 * through two inverse listeners. Dirty bit 1 marks a new object or field id 0 from it, bit 2 an
 * issueIndex change, and bit 4 the first pass that attaches listeners.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.dialog.IssueReportDialog.IssueReportData;

public final class SpinnerEditDialogBinding extends SpinnerEditDialogBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  private InverseBindingListener spinnerListener;
  private InverseBindingListener textListener;
  private long mDirtyFlags = -1L;
  @NonNull
  private final ScrollView scrollView;
  @NonNull
  private final TextView titleView;
  @NonNull
  private final TextView subtitleView;
  @NonNull
  private final TextView valueView;
  @NonNull
  private final TextView unitView;
  @NonNull
  private final AppCompatSpinner spinner;
  @NonNull
  private final EditText inputEditText;

  public SpinnerEditDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
    // Seven views are collected, and the private constructor casts each by index, so the layout
    // must keep that order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private SpinnerEditDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1);
    // Stores the selected position, then notifies property 2 (issueIndex); skipped entirely while
    // settings is null.
    this.spinnerListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        int spinnergetSelectedItemPosition0 = SpinnerEditDialogBinding.this.spinner.getSelectedItemPosition();
        boolean settingsget1 = SpinnerEditDialogBinding.this.settings != null;
        if(settingsget1) {
          SpinnerEditDialogBinding.this.settings.issueIndex = spinnergetSelectedItemPosition0;
          SpinnerEditDialogBinding.this.settings.notifyPropertyChanged(2);
        }

      }
    };
    // Stores the typed text in the plain description field without notifying, so typing triggers
    // no rebind and the field is not rewritten.
    this.textListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        String inputEditTextTextget = TextViewBindingAdapter.getTextString(SpinnerEditDialogBinding.this.inputEditText);
        boolean settingsget1 = SpinnerEditDialogBinding.this.settings != null;
        if(settingsget1) {
          SpinnerEditDialogBinding.this.settings.description = inputEditTextTextget;
        }

      }
    };
    this.scrollView = (ScrollView)bindings[0];
    this.scrollView.setTag((Object)null);
    this.titleView = (TextView)bindings[1];
    this.titleView.setTag((Object)null);
    this.subtitleView = (TextView)bindings[2];
    this.subtitleView.setTag((Object)null);
    this.valueView = (TextView)bindings[3];
    this.valueView.setTag((Object)null);
    this.unitView = (TextView)bindings[4];
    this.unitView.setTag((Object)null);
    this.spinner = (AppCompatSpinner)bindings[5];
    this.spinner.setTag((Object)null);
    this.inputEditText = (EditText)bindings[6];
    this.inputEditText.setTag((Object)null);
    this.setRootTag(root);
    synchronized(this) {
      // Bit 4 lies in masks 7 and 5, so the first pass fills every text, selects the spinner
      // position and attaches the listeners.
      this.mDirtyFlags = 4L;
    }

    this.requestRebind();
  }

  /**
   * Field id 0 sets bit 1, and id 2, the id spinnerListener notifies with, sets bit 2; any other
   * id returns false.
   */
  private boolean onChangeField(int fieldId) {
    if(fieldId == 0) {
      synchronized(this) {
        this.mDirtyFlags |= 1L;
      }

      return true;
    }
    if(fieldId == 2) {
      synchronized(this) {
        this.mDirtyFlags |= 2L;
      }

      return true;
    }
    return false;
  }

  @Override
  public final void setSettings(@Nullable IssueReportData settings) {
    // Registering the object on slot 0 routes its notifyPropertyChanged calls to onFieldChange and
    // replaces the registration of any previous object.
    this.updateRegistration(0, settings);
    this.settings = settings;
    synchronized(this) {
      // Uses bit 1, the same bit as field id 0, so a new object reloads every text and the spinner
      // position.
      this.mDirtyFlags |= 1L;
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

    IssueReportData settings1 = this.settings;
    long settingsFlags = 7L & dirtyFlags;
    String descriptionValue;
    String packageNameValue;
    String labelValue;
    String versionNameValue;
    String versionCodeValue;
    int issueIndexValue;
    if(settingsFlags != 0L) {
      // Mask 5 (bits 1 and 4) gates the text values. For example, a spinner change gives dirty 2,
      // and 2 & 5 = 0, so these stay null and the text views are not touched.
      if((dirtyFlags & 5L) != 0L && settings1 != null) {
        descriptionValue = settings1.description;
        packageNameValue = settings1.packageName;
        labelValue = settings1.label;
        versionNameValue = settings1.versionName;
        versionCodeValue = settings1.versionCode;
      } else {
        versionCodeValue = null;
        descriptionValue = null;
        packageNameValue = null;
        labelValue = null;
        versionNameValue = null;
      }

      // issueIndex is read on any of the three bits; a null settings selects position 0.
      if(settings1 != null) {
        issueIndexValue = settings1.issueIndex;
      } else {
        issueIndexValue = 0;
      }
    } else {
      versionCodeValue = null;
      descriptionValue = null;
      packageNameValue = null;
      labelValue = null;
      versionNameValue = null;
      issueIndexValue = 0;
    }

    if((dirtyFlags & 5L) != 0L) {
      TextViewBindingAdapter.setText(this.titleView, labelValue);
      TextViewBindingAdapter.setText(this.subtitleView, packageNameValue);
      TextViewBindingAdapter.setText(this.valueView, versionCodeValue);
      TextViewBindingAdapter.setText(this.unitView, versionNameValue);
      TextViewBindingAdapter.setText(this.inputEditText, descriptionValue);
    }

    if(settingsFlags != 0L) {
      // When the spinner already shows this position the adapter does nothing, so the write-back
      // from spinnerListener does not loop.
      AdapterViewBindingAdapter.setSelectedItemPosition(this.spinner, issueIndexValue);
    }

    if((dirtyFlags & 4L) != 0L) {
      // Only the constructor sets bit 4, so both listeners are attached once.
      AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinner, null, null, this.spinnerListener);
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
