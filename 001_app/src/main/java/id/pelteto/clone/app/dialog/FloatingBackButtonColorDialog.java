/*
 * Color picker for the floating back button: the confirmed color is written straight into the
 * model it was given, and it reaches settings only if that model is later copied back.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;

public final class FloatingBackButtonColorDialog extends ColorPickerDialog {

    final FloatingBackButtonDialog.FloatingBackButtonModel model;

    public FloatingBackButtonColorDialog(
            FloatingBackButtonDialog.FloatingBackButtonModel floatingbackbuttonmodel,
            Context context, Integer integer) {
        super(context, integer);
        model = floatingbackbuttonmodel;
    }

    @Override
    protected final void onColorConfirmed(Integer integer) {
        // A null confirmation stores a fixed fallback color instead of keeping the previous value.
        if (integer == null) {
            integer = Integer.valueOf(0xff888888);
        }

        model.color = integer.intValue();
    }
}
