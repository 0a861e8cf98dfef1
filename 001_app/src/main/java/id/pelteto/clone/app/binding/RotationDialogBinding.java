/*
 * Binds a rotation-lock dialog to a RotationLockData. Four radio buttons reflect its rotationLock
 * observable, and a check box reflects the plain useOverlay and overlaySupported fields. Radio
 * events go through CheckedChangeListener instances to onItemChecked, which passes the matching
 * RotationLock to settings.updateRotationLock. Check box changes write useOverlay through
 * rotationListener. Dirty bit 1 marks a rotationLock change, bit 2 a new settings object and bit 4
 * the first pass that attaches listeners.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.dialog.RotationLockDialog.RotationLockData;
import id.pelteto.clone.app.ui.listener.CheckedChangeListener;

public final class RotationDialogBinding extends RotationDialogBindingBase implements CheckedChangeListener.OnCheckedCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  /**
   * Copies the check box state into the plain useOverlay field; a null settings drops it, and
   * nothing is notified, so no rebind follows.
   */
  private InverseBindingListener rotationListener;
  private long mDirtyFlags = -1L;
  @NonNull
  private final ScrollView scrollView;
  @NonNull
  private final RadioButton noneButton;
  @NonNull
  private final RadioButton autoButton;
  @NonNull
  private final RadioButton landscapeButton;
  @NonNull
  private final RadioButton portraitButton;
  @NonNull
  private final CheckBox enableCheckBox;
  /**
   * Each of these four carries one radio button's events with a source id; the constructor fixes
   * the id and executeBindings fixes which button each listener serves.
   */
  @Nullable
  private final CompoundButton.OnCheckedChangeListener checkedListener;
  @Nullable
  private final CompoundButton.OnCheckedChangeListener checkedListener2;
  @Nullable
  private final CompoundButton.OnCheckedChangeListener checkedListener3;
  @Nullable
  private final CompoundButton.OnCheckedChangeListener checkedListener4;

  public RotationDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) throws Throwable {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private RotationDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1);
    this.rotationListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        boolean newCheckboxChecked0 = RotationDialogBinding.this.enableCheckBox.isChecked();
        boolean settingsget1 = RotationDialogBinding.this.settings != null;
        if(settingsget1) {
          RotationDialogBinding.this.settings.useOverlay = newCheckboxChecked0;
        }

      }
    };
    this.scrollView = (ScrollView)bindings[0];
    this.scrollView.setTag((Object)null);
    this.noneButton = (RadioButton)bindings[1];
    this.noneButton.setTag((Object)null);
    this.autoButton = (RadioButton)bindings[2];
    this.autoButton.setTag((Object)null);
    this.landscapeButton = (RadioButton)bindings[3];
    this.landscapeButton.setTag((Object)null);
    this.portraitButton = (RadioButton)bindings[4];
    this.portraitButton.setTag((Object)null);
    this.enableCheckBox = (CheckBox)bindings[5];
    this.enableCheckBox.setTag((Object)null);
    this.setRootTag(root);
    // Source ids match onItemChecked: 1 NONE, 2 AUTO, 3 LANDSCAPE, 4 PORTRAIT. checkedListener2
    // carries id 3 and checkedListener3 id 2, matching the landscape and auto buttons they are
    // attached to.
    this.checkedListener = new CheckedChangeListener(this, 1);
    this.checkedListener2 = new CheckedChangeListener(this, 3);
    this.checkedListener3 = new CheckedChangeListener(this, 2);
    this.checkedListener4 = new CheckedChangeListener(this, 4);
    synchronized(this) {
      // Bit 4 lies in masks 7 and 6, so the first pass fills every view and attaches the
      // listeners.
      this.mDirtyFlags = 4L;
    }

    this.requestRebind();
  }

  /**
   * Slot 0 is the rotationLock observable: field id 0 sets bit 1, and any other id returns false.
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
  public final void onItemChecked(int sourceId, boolean isChecked) {
    switch(sourceId) {
      case 1:
        if(this.settings != null) {
          this.settings.updateRotationLock(isChecked, CloneSettings.RotationLock.NONE);
        }
        break;
      case 2:
        if(this.settings != null) {
          this.settings.updateRotationLock(isChecked, CloneSettings.RotationLock.AUTO);
        }
        break;
      case 3:
        if(this.settings != null) {
          this.settings.updateRotationLock(isChecked, CloneSettings.RotationLock.LANDSCAPE);
        }
        break;
      case 4:
        if(this.settings != null) {
          this.settings.updateRotationLock(isChecked, CloneSettings.RotationLock.PORTRAIT);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public final void setSettings(@Nullable RotationLockData settings) {
    this.settings = settings;
    synchronized(this) {
      // Bit 2 lies in masks 7 and 6, refreshing the radios, the overlay box and its visibility,
      // but not the listeners.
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

    RotationLockData settings1 = this.settings;
    int enableCheckBoxVisibility;
    boolean autoChecked;
    boolean landscapeChecked;
    boolean noneChecked;
    boolean useOverlayget;
    boolean portraitChecked;
    if((dirtyFlags & 7L) != 0L) {
      // Mask 6 means overlaySupported and useOverlay are read only for a new settings object or
      // the first pass. A rotationLock change alone leaves the check box's state and visibility
      // untouched.
      long useOverlayget2 = dirtyFlags & 6L;
      if(useOverlayget2 != 0L) {
        boolean overlaySupportedget;
        if(settings1 != null) {
          overlaySupportedget = settings1.overlaySupported;
          useOverlayget = settings1.useOverlay;
        } else {
          overlaySupportedget = false;
          useOverlayget = false;
        }

        if(useOverlayget2 != 0L) {
          if(overlaySupportedget) {
            dirtyFlags |= 64L;
          } else {
            dirtyFlags |= 32L;
          }
        }

        // For example, overlaySupported false, or a null settings, hides the check box entirely
        // with GONE.
        enableCheckBoxVisibility = overlaySupportedget ? View.VISIBLE : View.GONE;
      } else {
        // These placeholders are never applied, because the overlay apply step tests the same mask
        // 6.
        enableCheckBoxVisibility = View.VISIBLE;
        useOverlayget = false;
      }

      ObservableField rotationLock4;
      if(settings1 != null) {
        rotationLock4 = settings1.rotationLock;
      } else {
        rotationLock4 = null;
      }

      // Re-registering slot 0 each pass follows the current settings' observable, or drops the
      // registration when settings is null.
      this.updateRegistration(0, rotationLock4);
      CloneSettings.RotationLock rotationLock2;
      if(rotationLock4 != null) {
        rotationLock2 = (CloneSettings.RotationLock)rotationLock4.get();
      } else {
        rotationLock2 = null;
      }

      // Each flag compares by identity with one enum constant, so at most one radio is checked; a
      // null lock leaves all four unchecked.
      autoChecked = rotationLock2 == CloneSettings.RotationLock.AUTO;
      if(rotationLock2 == CloneSettings.RotationLock.LANDSCAPE) {
        landscapeChecked = true;
      } else {
        landscapeChecked = false;
      }

      portraitChecked = rotationLock2 == CloneSettings.RotationLock.PORTRAIT;
      noneChecked = rotationLock2 == CloneSettings.RotationLock.NONE;
      if((dirtyFlags & 7L) != 0L) {
        if(landscapeChecked) {
          dirtyFlags |= 16L;
        } else {
          dirtyFlags |= 8L;
        }
      }
    } else {
      noneChecked = false;
      useOverlayget = false;
      enableCheckBoxVisibility = View.VISIBLE;
      portraitChecked = false;
      autoChecked = false;
      landscapeChecked = false;
    }

    long rotationLock5 = 7L & dirtyFlags;
    // The overlay option can only be used with a fixed orientation
    boolean enableCheckBoxEnabled = rotationLock5 != 0L ? landscapeChecked ? true : portraitChecked : false;
    if(rotationLock5 != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.noneButton, noneChecked);
      CompoundButtonBindingAdapter.setChecked(this.autoButton, autoChecked);
      CompoundButtonBindingAdapter.setChecked(this.landscapeButton, landscapeChecked);
      CompoundButtonBindingAdapter.setChecked(this.portraitButton, portraitChecked);
      this.enableCheckBox.setEnabled(enableCheckBoxEnabled);
    }

    // Only the constructor sets bit 4, so these listeners are attached once.
    if((dirtyFlags & 4L) != 0L) {
      CompoundButtonBindingAdapter.setListeners(this.noneButton, this.checkedListener, null);
      CompoundButtonBindingAdapter.setListeners(this.autoButton, this.checkedListener3, null);
      CompoundButtonBindingAdapter.setListeners(this.landscapeButton, this.checkedListener2, null);
      CompoundButtonBindingAdapter.setListeners(this.portraitButton, this.checkedListener4, null);
      CompoundButtonBindingAdapter.setListeners(this.enableCheckBox, null, this.rotationListener);
    }

    if((dirtyFlags & 6L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.enableCheckBox, useOverlayget);
      this.enableCheckBox.setVisibility(enableCheckBoxVisibility);
    }

  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      return this.mDirtyFlags != 0L;
    }
  }
}
