/*
 * Edits the fake calculator code of a CloneSettings. The constructor loads the stored code into an
 * observable field bound to the layout. OK saves the code and turns the feature on exactly when
 * the code is non-empty, so clearing the text disables it.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.EditCheckDialogBinding;

public final class FakeCalculatorDialog extends AlertDialog.Builder {

    private FakeCalculatorState state = new FakeCalculatorState();

    public FakeCalculatorDialog(Context context, final CloneSettings cloneSettings) {
        super(context);
        state.code.set(cloneSettings.fakeCalculatorCode);
        EditCheckDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fake_calculator_dialog, null, false);
        binding.setData(state);
        setTitle(R.string.fake_calculator_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                @Override public void onClick(DialogInterface dialog, int which) {
                    cloneSettings.fakeCalculatorCode = state.code.get();
                    // TextUtils.isEmpty treats null and "" alike, so a null or empty code sets
                    // fakeCalculator to false and any other text sets it to true.
                    cloneSettings.fakeCalculator = !TextUtils.isEmpty(cloneSettings.fakeCalculatorCode);
                }
            });
    }

    /**
     * Holder bound to the layout; only code is read back when OK is pressed.
     */
    public final static class FakeCalculatorState {
        public ObservableField<String> code = new ObservableField<String>();
        public ObservableBoolean enabled = new ObservableBoolean();
    }
}
