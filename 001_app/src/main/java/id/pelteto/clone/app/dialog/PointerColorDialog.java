/*
 * A color picker that stores the confirmed color into a joystick pointer state, using gray when no
 * color comes back.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.graphics.Color;

public final class PointerColorDialog extends ColorPickerDialog {

    final JoystickPointerDialog.FloatingSizeState state;

    public PointerColorDialog(JoystickPointerDialog.FloatingSizeState state, Context context, Integer color) {
        super(context, color);
        this.state = state;
    }

    @Override
    protected final void onColorConfirmed(Integer color) {
        Integer num = color;
        // A null result, for example when the picker returns no color, becomes Color.GRAY.
        if (color == null) {
            num = Color.GRAY;
        }

        state.pointerColor = num;
    }

}
