/*
 * Reuses the three-radio binding unchanged. Only the constructor is declared; it passes the view
 * through, so the inherited view mapping and dirty-bit logic apply.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding of wifi_controls_dialog, whose views are those of auto_rotate_controls_dialog.
 */
public final class BooleanOptionsFormBinding extends ChoiceDialogBindingImpl {

    public BooleanOptionsFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
