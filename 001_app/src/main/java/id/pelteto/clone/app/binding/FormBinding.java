/*
 * Two-way binds a form of host, port and username fields, two password fields and an enabled
 * checkbox to a SocksProxyDialog.SocksProxyData model. executeBindings copies model values into
 * the views, and the inverse listeners built in the constructor copy user edits back. One flags
 * word, guarded by the object's lock, records what changed: setModel, onFieldChange and the
 * constructor set bits, and executeBindings takes and clears them, then updates only the views
 * whose masks match. The password and enabled values are observables registered in slots 0 and 1,
 * so their changes start a rebind on their own. Host, port and username are plain fields,
 * refreshed only when a model is set or on the first bind.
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

import id.pelteto.clone.app.dialog.SocksProxyDialog;

public final class FormBinding
extends BaseFormBinding {
    /**
     * Both are passed to mapBindings and are null, so there are no included layouts and no extra
     * views found by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final EditText firstEditText;
    private android.databinding.InverseBindingListener secondTextListener;
    @NonNull
    private final EditText thirdEditText;
    /**
     * Each InverseBindingListener is created in the constructor and attached only on the initial
     * bind, and copies one widget's value back into the current model.
     */
    private android.databinding.InverseBindingListener firstTextListener;
    private android.databinding.InverseBindingListener checkedListener;
    private android.databinding.InverseBindingListener thirdTextListener;
    @NonNull
    private final EditText fourthEditText;
    @NonNull
    private final EditText fifthEditText;
    private android.databinding.InverseBindingListener fourthTextListener;
    private android.databinding.InverseBindingListener fifthTextListener;
    @NonNull
    private final EditText secondEditText;
    // Dirty bits: 1 password, 2 enabled, 4 model, 8 initial bind.
    private long flags = -1;
    @NonNull
    private final CheckBox checkBox;
    @NonNull
    private final ScrollView scrollView;

    @Override
    public final void setModel(@Nullable SocksProxyDialog.SocksProxyData model) {
        this.model = model;
        synchronized (this) {
            this.flags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long l;
        // Takes and clears the dirty bits under the lock, so a change arriving while views are
        // being updated sets a fresh bit and gets its own later pass instead of being lost.
        synchronized (this) {
            l = this.flags;
            this.flags = 0;
        }
        SocksProxyDialog.SocksProxyData model = this.model;
        String host = null;
        String port = null;
        String password = null;
        boolean proxyEnabled = false;
        int fourthEditTextVisibility = View.VISIBLE;
        int fifthEditTextVisibility = View.VISIBLE;
        String username = null;
        // Mask 15 covers all four bits; 12 is model or initial bind, 13 adds password, 14 adds
        // enabled. Example: a password edit sets only bit 1, so l is 1; 13 & 1 is non-zero and
        // both password fields are refreshed, while 12 & 1 and 14 & 1 are zero, leaving the texts,
        // visibility and checkbox untouched.
        if ((15 & l) != 0) {
            // The locals are filled crosswise: local host holds model.username, port holds
            // model.host and username holds model.port.
            if ((12 & l) != 0 && model != null) {
                host = model.username;
                port = model.host;
                username = model.port;
            }
            if ((13 & l) != 0) {
                android.databinding.ObservableField password2 = null;
                if (model != null) {
                    password2 = model.password;
                }
                // Slot 0 maps to bit 1 and slot 1 to bit 2 in onFieldChange(int, Object, int).
                this.updateRegistration(0, password2);
                // With no observable, password stays null and both password fields are shown
                // empty.
                if (password2 != null) {
                    password = (String) password2.get();
                }
            }
            if ((14 & l) != 0) {
                android.databinding.ObservableBoolean proxyEnabled2 = null;
                if (model != null) {
                    proxyEnabled2 = model.enabled;
                }
                // Same slot handling for enabled; a null model or field leaves proxyEnabled false.
                this.updateRegistration(1, proxyEnabled2);
                if (proxyEnabled2 != null) {
                    proxyEnabled = proxyEnabled2.get();
                }
                if ((l & 14) != 0) {
                    if (proxyEnabled) {
                        l |= l | 32 | 128;
                    } else {
                        l |= l | 16 | 64;
                    }
                }
                // Enabled shows fifthEditText and hides fourthEditText. Disabled does the reverse.
                fifthEditTextVisibility = proxyEnabled ? View.VISIBLE : View.GONE;
                fourthEditTextVisibility = proxyEnabled ? View.GONE : View.VISIBLE;
            }
        }
        // firstEditText shows model.host, secondEditText model.port and thirdEditText
        // model.username, the same fields their inverse listeners write, so each edit goes back
        // where it was shown.
        if ((l & 12) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.firstEditText, port);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.secondEditText, username);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.thirdEditText, host);
        }
        // Bit 8 is set only by the constructor, so watchers and the checkbox listener are attached
        // once and never re-attached by later passes.
        if ((l & 8) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, this.firstTextListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, this.secondTextListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, this.thirdTextListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fourthEditText, null, null, null, this.fourthTextListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fifthEditText, null, null, null, this.fifthTextListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, null, this.checkedListener);
        }
        // Both password fields always get the same value, so toggling the checkbox shows the same
        // password in whichever field becomes visible.
        if ((13 & l) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fourthEditText, password);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fifthEditText, password);
        }
        // When the model or its enabled field is null, proxyEnabled is false: the checkbox is
        // cleared, fourthEditText shown and fifthEditText hidden.
        if ((14 & l) != 0) {
            this.fourthEditText.setVisibility(fourthEditTextVisibility);
            this.fifthEditText.setVisibility(fifthEditTextVisibility);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, proxyEnabled);
        }
    }

    /**
     * mapBindings walks root and returns its 7 bound views by binding index, which the private
     * constructor casts to their widget types.
     */
    public FormBinding(@Nullable android.databinding.DataBindingComponent component, @NonNull View root) throws Throwable {
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }

    private FormBinding(android.databinding.DataBindingComponent component, View array, Object[] textView) {
        // The 2 is the number of observable slots, one for password and one for enabled.
        super(component, array, 2);
        // Listeners act on whatever model is current when they fire and do nothing without one;
        // they must exist before the initial bind attaches them.
        this.firstTextListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String aFirstEditTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(FormBinding.this.firstEditText);
                SocksProxyDialog.SocksProxyData model = FormBinding.this.model;
                if ((model != null ? 1 : 0) != 0) {
                    model.host = aFirstEditTextString;
                }
            }
        };
        this.secondTextListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String aSecondEditTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(FormBinding.this.secondEditText);
                SocksProxyDialog.SocksProxyData model = FormBinding.this.model;
                if ((model != null ? 1 : 0) != 0) {
                    model.port = aSecondEditTextString;
                }
            }
        };
        this.thirdTextListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String thirdEditTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(FormBinding.this.thirdEditText);
                SocksProxyDialog.SocksProxyData model = FormBinding.this.model;
                if ((model != null ? 1 : 0) != 0) {
                    model.username = thirdEditTextString;
                }
            }
        };
        // Both password fields write model.password; set() notifies slot 0, which sets bit 1 and
        // rebinds both fields, and TextViewBindingAdapter.setText skips unchanged text, so echoing
        // the value back does not reset the field being typed in.
        this.fourthTextListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String fourthEditTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(FormBinding.this.fourthEditText);
                SocksProxyDialog.SocksProxyData model = FormBinding.this.model;
                if ((model != null ? 1 : 0) != 0) {
                    android.databinding.ObservableField<String> password = model.password;
                    if ((password != null ? 1 : 0) != 0) {
                        password.set(fourthEditTextString);
                    }
                }
            }
        };
        this.fifthTextListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                String fifthEditTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(FormBinding.this.fifthEditText);
                SocksProxyDialog.SocksProxyData model = FormBinding.this.model;
                if ((model != null ? 1 : 0) != 0) {
                    android.databinding.ObservableField<String> password = model.password;
                    if ((password != null ? 1 : 0) != 0) {
                        password.set(fifthEditTextString);
                    }
                }
            }
        };
        // Toggling the box sets model.enabled, which fires slot 1, sets bit 2 and, on the next
        // pass, swaps which password field is visible.
        this.checkedListener = new android.databinding.InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean aCheckBoxBoolean = FormBinding.this.checkBox.isChecked();
                SocksProxyDialog.SocksProxyData model = FormBinding.this.model;
                if ((model != null ? 1 : 0) != 0) {
                    android.databinding.ObservableBoolean enabled2 = model.enabled;
                    if ((enabled2 != null ? 1 : 0) != 0) {
                        enabled2.set(aCheckBoxBoolean);
                    }
                }
            }
        };
        // Indexes follow the binding numbers from mapBindings: 0 is the ScrollView, 1 to 3 the
        // text fields, 4 and 5 the password fields, 6 the checkbox; setTag(null) clears the tag
        // once the view has been picked up.
        this.firstEditText = (EditText) textView[1];
        this.firstEditText.setTag(null);
        this.fifthEditText = (EditText) textView[5];
        this.fifthEditText.setTag(null);
        this.fourthEditText = (EditText) textView[4];
        this.fourthEditText.setTag(null);
        this.checkBox = (CheckBox) textView[6];
        this.checkBox.setTag(null);
        this.scrollView = (ScrollView) textView[0];
        this.scrollView.setTag(null);
        this.secondEditText = (EditText) textView[2];
        this.secondEditText.setTag(null);
        this.thirdEditText = (EditText) textView[3];
        this.thirdEditText.setTag(null);
        // Links this binding to its root view.
        this.setRootTag(array);
        // Replaces the starting -1, which has every bit set, with bit 8 alone; masks 12, 13 and 14
        // all include 8, so the first pass runs every branch and attaches the listeners.
        synchronized (this) {
            this.flags = 8;
        }
        this.requestRebind();
    }

    /**
     * Handles slot 0 (password): only a change reported with field id 0 sets bit 1 and returns
     * true; any other id returns false and causes no rebind.
     */
    private boolean rmEnabled(int nonMatched) {
        if (nonMatched == 0) {
            synchronized (this) {
                this.flags |= 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Handles slot 1 (enabled) the same way, setting bit 2.
     */
    private boolean ckEnabled(int nonMatched) {
        if (nonMatched == 0) {
            synchronized (this) {
                this.flags |= 2;
                return true;
            }
        }
        return false;
    }

    /**
     * True while any change is still waiting for executeBindings().
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.flags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int n, Object o, int n2) {
        switch (n) {
            default:
                return false;
            case 1:
                return ckEnabled(n2);
            case 0:
                return rmEnabled(n2);
        }
    }

}
